package core

/**
 * RGB of the shrine scene of the domain-expansion particle field (ParticleFieldRenderer, SHRINE):
 * warm for the tiers and pillars, cool for the ground disc and the path, accent for the roof
 * edges, slope for the roof faces and dim for the dust ring.
 */
object ColorPresets {
    @JvmField
    val warmColor = floatArrayOf(1.0f, 0.42f, 0.12f)

    @JvmField
    val coolColor = floatArrayOf(0.16f, 0.3f, 0.55f)

    @JvmField
    val accentColor = floatArrayOf(1.0f, 0.16f, 0.1f)

    @JvmField
    val slopeColor = floatArrayOf(0.62f, 0.1f, 0.08f)

    @JvmField
    val dimColor = floatArrayOf(0.45f, 0.22f, 0.16f)
}
