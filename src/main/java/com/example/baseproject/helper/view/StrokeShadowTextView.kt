/*
 * Draws one line of text as three layers: a stroked shadow at an offset, a stroked outline, and a
 * fill in the current text color on top. Stroke width and both colors live only in the two private
 * paints, which are set up once from XML. Each draw copies the text size and typeface into those
 * paints and positions the text from gravity and padding. `super.onDraw` is not called, so the
 * TextView's own rendering is skipped.
 */
package com.example.baseproject.helper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.example.baseproject.R

class StrokeShadowTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0){
    /**
     * These paints are created without flags, so anti-aliasing is switched on in init instead.
     */
    private val strokePaint = TextPaint()
    private val shadowPaint = TextPaint()

    private var shadowDx = 4f
    private var shadowDy = 4f


    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.StrokeShadowTextView, 0, 0)
        try {
            val strokeWidth = ta.getDimension(R.styleable.StrokeShadowTextView_strokeThickness, 4f)
            val strokeColor = ta.getColor(R.styleable.StrokeShadowTextView_strokeColor, Color.WHITE)
            val shadowColor = ta.getColor(R.styleable.StrokeShadowTextView_sstvShadowColor, Color.GRAY)
            shadowDx = ta.getDimension(R.styleable.StrokeShadowTextView_sstvShadowDx, 4f)
            shadowDy = ta.getDimension(R.styleable.StrokeShadowTextView_sstvShadowDy, 4f)

            strokePaint.apply {
                isAntiAlias = true

                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth
                color = strokeColor
            }

            shadowPaint.apply {
                isAntiAlias = true
                // The shadow uses STROKE style with the outline's width, so it casts only an
                // outline-shaped shadow, not a filled one.
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth
                color = shadowColor
            }
        } finally {
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Empty text returns before any layer is drawn.
        val text = text.toString()
        if (text.isEmpty()) return

        strokePaint.textSize = textSize
        strokePaint.typeface = typeface
        shadowPaint.textSize = textSize
        shadowPaint.typeface = typeface

        val paintWidth = strokePaint.measureText(text)
        val paintHeight = strokePaint.descent() - strokePaint.ascent()

        // The centered case ignores padding. For example, width 200 and text 80 give x = 60.
        val x = when (Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT, Gravity.START -> paddingStart.toFloat()
            Gravity.RIGHT, Gravity.END -> width - paintWidth - paddingEnd
            else -> (width - paintWidth) / 2f // Default to center
        }

        val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> -strokePaint.ascent() + paddingTop
            Gravity.BOTTOM -> height - strokePaint.descent() - paddingBottom
            else -> (height - paintHeight) / 2f - strokePaint.ascent() // Default to center
        }

        canvas.drawText(text, x + shadowDx, y + shadowDy, shadowPaint)
        strokePaint.style = Paint.Style.STROKE
        canvas.drawText(text, x, y, strokePaint)
        // The fill reuses the TextView's own paint, switched to FILL and the current text color,
        // and is drawn last so it covers the inner half of the outline.
        paint.style = Paint.Style.FILL
        paint.color = currentTextColor
        canvas.drawText(text, x, y, paint)
    }

}
