package app.core

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws label [index] (0, 1, 2: the one-, two- and three-finger labels) of the tree or love scene
 * [owner] onto a shape layer's canvas, centred; the layer turns the drawn pixels into particles.
 */
class ShapeCallback(private val owner: Any, private val index: Int) : (Canvas, Paint) -> Unit {
    override fun invoke(canvas: Canvas, paint: Paint) {
        val labels = when (owner) {
            is ChristmasTreeRenderer -> listOf(owner.labelOne, owner.labelTwo, owner.labelThree)
            is LoveRenderer -> listOf(owner.sampleTextOne, owner.sampleTextTwo, owner.sampleTextThree)
            else -> return
        }
        val text = labels.getOrElse(index) { labels.last() }
        // The baseline sits a third of the text size below the middle, so the glyphs look centred.
        canvas.drawText(text, canvas.width / 2f, canvas.height / 2f + paint.textSize / 3f, paint)
    }
}
