package app.core

/**
 * The colour of each Gojo technique. GojoRenderer also moves a released burst along the
 * normalized colour vector, so every entry has a positive blue (z) part that carries the burst
 * towards the camera.
 */
object TechniqueColors {
    @JvmField
    val redColor = floatArrayOf(1.0f, 0.15f, 0.15f)

    @JvmField
    val blueColor = floatArrayOf(0.15f, 0.4f, 1.0f)

    @JvmField
    val purpleColor = floatArrayOf(0.6f, 0.15f, 1.0f)
}
