package app.core

/** RGB of GojoRenderer's blue technique: the bright core ball and the spiral arms. */
object BlueParticleColors {
    @JvmField
    val nearColor = floatArrayOf(0.6f, 0.8f, 1.0f)

    @JvmField
    val farColor = floatArrayOf(0.1f, 0.4f, 1.0f)
}
