/*
 * Draws one of the owner's three text lines, centred horizontally and 25 pixels below the vertical
 * centre; mode 0 or 1 selects the first two, any other value the third, and the given Paint's
 * textSize is set to 120.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint

internal class LabelDrawer(
    private val owner: ChristmasExploreRenderer,
    private val mode: Int
) : (Canvas, Paint) -> Unit {
    override fun invoke(canvas: Canvas, paint: Paint) {
        val text = when (mode) {
            0 -> owner.textLineOne
            1 -> owner.textLineTwo
            else -> owner.textLineThree
        }
        canvas.drawText(text, canvas.width / 2f, canvas.height / 2f - 15f + 40f, paint.apply { textSize = 120f })
    }
}
