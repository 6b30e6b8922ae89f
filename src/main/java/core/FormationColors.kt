package core

/**
 * RGB of the void formation of the domain-expansion particle field (ParticleFieldRenderer,
 * VOID): the bright ring, and the main and secondary colours of the inflowing lanes and the
 * surrounding cloud (three points in ten take the secondary one).
 */
object FormationColors {
    @JvmField
    val ringColor = floatArrayOf(0.75f, 0.88f, 1.0f)

    @JvmField
    val mainColor = floatArrayOf(0.3f, 0.5f, 1.0f)

    @JvmField
    val secondaryColor = floatArrayOf(0.8f, 0.55f, 1.0f)
}
