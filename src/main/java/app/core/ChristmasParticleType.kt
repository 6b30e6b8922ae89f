package app.core

/** The particle layers a [ChristmasEffectConfig] can ask the explore tree for. */
enum class ChristmasParticleType {
    SPARKLE,
    GLOW_DOT,
    SNOWFLAKE,
    ORNAMENT,
    GIFT
}
