package app.core

/**
 * RGB of GojoRenderer's void technique: the bright ring (scaled by a brightness of 1.5..3) and
 * the outer star sphere.
 */
object VoidParticleColors {
    @JvmField
    val innerColor = floatArrayOf(0.4f, 0.7f, 1.0f)

    @JvmField
    val outerColor = floatArrayOf(0.7f, 0.8f, 1.0f)
}
