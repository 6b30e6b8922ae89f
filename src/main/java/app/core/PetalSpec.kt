package app.core

import kotlin.math.sin

/**
 * A petal drifting down through the flowers-forest scene: petal [id] falls from [height] over six
 * seconds, starting [delay] seconds in, at [size], turned by [angle] degrees and swaying as it goes.
 */
class PetalSpec(
    private val id: Int,
    private val height: Float,
    private val delay: Float,
    private val size: Float,
    private val angle: Float
) {
    fun draw(time: Float, draw: DrawCallback) {
        val age = time - delay
        if (age <= 0f) return
        val cycle = (age % 6f) / 6f
        val y = height - cycle * (height + 5f)
        val sway = sin((age * 1.5f + id).toDouble()).toFloat()
        val x = (id - 2) * 1.5f + sway * 0.6f
        draw(x, y, 0.5f + id * 0.1f, size * 0.3f, size * 0.3f, angle + sway * 30f, 0f, 0f,
            ColorPalette.brightColors, ColorPalette.dimColors, 1, 0f)
    }
}
