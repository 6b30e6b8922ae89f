package app.core

/** The glow layers a [LoveEffectConfig] can ask the love scene for. */
enum class ParticleTypeLove {
    GOLD,
    RED,
    SPARK,
    BOB
}
