package app.core

/**
 * One generated particle of a Gojo technique: model-space position, an RGB colour (channels may
 * exceed 1 for a glow) and a point size.
 */
data class ParticleSpec(
    val x: Float,
    val y: Float,
    val z: Float,
    val red: Float,
    val green: Float,
    val blue: Float,
    val size: Float,
)
