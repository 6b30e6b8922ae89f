package core

/** RGB of the slash lines of the domain-expansion particle field (ParticleFieldRenderer, DISMANTLE). */
object ParticlePalette {
    @JvmField
    val slashColor = floatArrayOf(1.0f, 0.15f, 0.12f)
}
