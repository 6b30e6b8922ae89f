package app.core

/** RGB of GojoRenderer's red technique: the bright core ball and the spiral arms. */
object RedParticleColors {
    @JvmField
    val nearColor = floatArrayOf(1.0f, 0.6f, 0.6f)

    @JvmField
    val farColor = floatArrayOf(1.0f, 0.1f, 0.1f)
}
