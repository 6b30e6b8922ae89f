/*
 * A replacement span that draws its text at its own size with a linear gradient shader. getSize
 * measures the width and stores it in measuredWidth, which draw then uses as the horizontal
 * gradient's length.
 */
package app.core

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan
import com.example.baseproject.helper.view.GradientTextViewLine.GradientOrientation

class GradientTextSpan(
    val colors: IntArray,
    val textSize: Float,
) : ReplacementSpan() {

    val orientation: GradientOrientation = GradientOrientation.HORIZONTAL

    /**
     * Stays 0 until getSize has measured the span.
     */
    var measuredWidth: Float = 0f

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Copies the paint so that the span's textSize does not change the paint shared with the
        // surrounding text.
        val paintCopy = Paint(paint).apply { textSize = this@GradientTextSpan.textSize }

        val shader = when (orientation) {
            GradientOrientation.HORIZONTAL -> LinearGradient(
                x, top.toFloat(), x + measuredWidth, top.toFloat(),
                colors, null, Shader.TileMode.CLAMP
            )

            GradientOrientation.VERTICAL -> LinearGradient(
                x, top.toFloat(), x, bottom.toFloat(),
                colors, null, Shader.TileMode.CLAMP
            )
        }

        paintCopy.shader = shader
        // text!! throws if the framework passes null.
        canvas.drawText(text!!, start, end, x, y.toFloat(), paintCopy)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val paintCopy = Paint(paint).apply { textSize = this@GradientTextSpan.textSize }
        measuredWidth = paintCopy.measureText(text, start, end)
        return measuredWidth.toInt()
    }
}
