package app.core

/**
 * A rising glow particle of the flowers-forest scene (ItemCollection seeds 25 of them): its base
 * position, the time it starts, its sway speed and phase, whether it takes the bright colours, and
 * its size scale.
 */
class ForestGlowParticle(
    val baseX: Float,
    val baseY: Float,
    val startTime: Float,
    val swaySpeed: Float,
    val phase: Float,
    val bright: Boolean,
    val scale: Float,
)
