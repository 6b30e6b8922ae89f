package app.core

/** The colours (red, green, blue, alpha) of the flowers-forest scene. */
object ColorPalette {
    /** The ground's gradient, dark at the bottom. */
    val colorBottom = floatArrayOf(0.04f, 0.12f, 0.05f, 1f)
    val colorTop = floatArrayOf(0.12f, 0.3f, 0.1f, 1f)

    /** The rising glows, bright and dim. */
    val brightColors = floatArrayOf(1f, 0.95f, 0.6f, 1f)
    val dimColors = floatArrayOf(0.6f, 0.85f, 0.55f, 1f)

    /** The stems' arcs, from their middle to their ends. */
    val arcStartColor = floatArrayOf(0.25f, 0.65f, 0.2f, 1f)
    val arcEndColor = floatArrayOf(0.1f, 0.35f, 0.08f, 1f)

    /** The heart of a bloom. */
    val ringCoreColor = floatArrayOf(1f, 0.85f, 0.2f, 1f)
}

/** The colour at half brightness (alpha kept): the shaded side of a shape. */
fun FloatArray.shade(): FloatArray = floatArrayOf(this[0] * 0.5f, this[1] * 0.5f, this[2] * 0.5f, this[3])
