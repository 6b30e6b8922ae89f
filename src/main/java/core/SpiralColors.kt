package core

/**
 * RGB of the spiral of the domain-expansion particle field (ParticleFieldRenderer, SPIRAL): the
 * white-hot core, the inner part of the arms and their outer tips.
 */
object SpiralColors {
    @JvmField
    val coreColor = floatArrayOf(1.0f, 0.95f, 0.9f)

    @JvmField
    val innerColor = floatArrayOf(0.85f, 0.35f, 1.0f)

    @JvmField
    val outerColor = floatArrayOf(0.2f, 0.3f, 1.0f)
}
