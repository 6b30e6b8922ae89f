/*
 * Draws one line of text in three passes: an offset shadow, a stroked outline, and a fill painted
 * with a three-stop linear gradient. `super.onDraw` is never called, so these passes replace the
 * TextView's normal rendering. The init block reads the XML attributes once into fields, paints
 * and the color array. On every draw, `onDraw` first copies the view's text size, typeface and
 * letter spacing into all three paints. It then places the text itself from gravity and padding,
 * shortening it with an ellipsis when needed, and builds a fresh gradient that spans the drawn
 * text. `onMeasure` picks the width from the measured text, stroke and shadow, and leaves the
 * height to the TextView.
 */
package com.example.baseproject.helper.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.example.baseproject.R
import kotlin.math.ceil
import app.core.RangeUtils
import com.example.baseproject.helper.view.GradientTextViewLine.GradientOrientation as GssGradientOrientation

class GradientStrokeShadowTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0) {

    /**
     * `outlinePaint` only strokes the glyph edges. `fillPaint` gets no color of its own, because
     * `onDraw` gives it a gradient shader before every fill pass.
     */
    private val outlinePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var strokeWidth = 4f

    @JvmField
    var strokeColor = Color.WHITE

    private val shadowPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var shadowColor = Color.GRAY
    private var shadowDx = 4f
    private var shadowDy = 4f

    /**
     * The three colors match `gradientPositions` 0, 0.5 and 1: start, center and end. Init
     * overwrites them with XML values, and the same array is passed to every `LinearGradient`.
     */
    private val gradientColors = intArrayOf(
        Color.parseColor("#FF6B35"),
        Color.parseColor("#F7C59F"),
        Color.parseColor("#FFE066")
    )

    private val gradientPositions = floatArrayOf(0f, 0.5f, 1f)

    @JvmField
    var gradientOrientation =
        GssGradientOrientation.HORIZONTAL

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.GradientStrokeShadowTextView, 0, 0)
        try {
            strokeWidth = ta.getDimension(R.styleable.GradientStrokeShadowTextView_gssStrokeThickness, 4f)
            strokeColor = ta.getColor(R.styleable.GradientStrokeShadowTextView_gssStrokeColor, Color.WHITE)
            shadowColor = ta.getColor(R.styleable.GradientStrokeShadowTextView_gssShadowColor, Color.GRAY)
            shadowDx = ta.getDimension(R.styleable.GradientStrokeShadowTextView_gssShadowDx, 4f)
            shadowDy = ta.getDimension(R.styleable.GradientStrokeShadowTextView_gssShadowDy, 4f)

            // Each default is the array's current entry, so a color attribute missing from XML
            // keeps the built-in color for that stop.
            val gssGradStart = ta.getColor(R.styleable.GradientStrokeShadowTextView_gssGradientStart, gradientColors[0])
            val gssGradCenter = ta.getColor(R.styleable.GradientStrokeShadowTextView_gssGradientCenter, gradientColors[1])
            val gssGradEnd = ta.getColor(R.styleable.GradientStrokeShadowTextView_gssGradientEnd, gradientColors[2])
            // Attribute value 1 gives VERTICAL and any other value gives HORIZONTAL. Assigning the
            // public field directly does not redraw; `setGradientOrientation` does.
            gradientOrientation = when (ta.getInt(R.styleable.GradientStrokeShadowTextView_gssGradientOrientation, 0)) {
                1 -> GssGradientOrientation.VERTICAL
                else -> GssGradientOrientation.HORIZONTAL
            }

            gradientColors[0] = gssGradStart
            gradientColors[1] = gssGradCenter
            gradientColors[2] = gssGradEnd
        } finally {
            ta.recycle()
        }

        outlinePaint.apply {
            style = Paint.Style.STROKE
            // The label is needed because inside `apply` a bare `strokeWidth` would refer to the
            // paint's own property.
            strokeWidth = this@GradientStrokeShadowTextView.strokeWidth
            color = strokeColor
        }

        fillPaint.style = Paint.Style.FILL
        shadowPaint.apply {
            style = Paint.Style.FILL
            color = shadowColor
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Empty text draws nothing, not even the shadow.
        val textValue = text?.toString().orEmpty()
        if (textValue.isEmpty()) return

        // Copying these on every draw keeps the paints in step with `setTextSize` or `setTypeface`
        // calls made after construction.
        outlinePaint.textSize = textSize
        outlinePaint.typeface = typeface
        outlinePaint.letterSpacing = letterSpacing
        shadowPaint.textSize = textSize
        shadowPaint.typeface = typeface
        shadowPaint.letterSpacing = letterSpacing
        fillPaint.textSize = textSize
        fillPaint.typeface = typeface
        fillPaint.letterSpacing = letterSpacing

        val horizPadding = paddingStart + paddingEnd
        val maxWidthPx = RangeUtils.atLeast((width - horizPadding).toFloat(), 1f)
        // Text is shortened only when `ellipsize` is END and its measured width exceeds the width
        // inside the padding. For example, width 200 with padding 10 and 10 leaves 180, so text
        // measuring 250 is cut to fit 180 with an ellipsis.
        val clippedText = if (textValue.isEmpty()) {
            textValue
        } else if (ellipsize == TextUtils.TruncateAt.END && outlinePaint.measureText(textValue) > RangeUtils.atLeast(maxWidthPx, 1f)) {
            TextUtils.ellipsize(textValue, outlinePaint, RangeUtils.atLeast(maxWidthPx, 1f), TextUtils.TruncateAt.END).toString()
        } else {
            textValue
        }
        val isEndTruncated = ellipsize == TextUtils.TruncateAt.END && clippedText != textValue
        val baselineWidth = outlinePaint.measureText(clippedText)
        val heightPx = outlinePaint.descent() - outlinePaint.ascent()
        val availableWidth = (width - paddingStart - paddingEnd).toFloat()

        val startXValue: Float
        // Shortened text ignores gravity and is pinned to the leading edge. In RTL that is the
        // right edge, inset by `paddingEnd`.
        if (isEndTruncated) {
            startXValue = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                width - paddingEnd - baselineWidth
            } else {
                paddingStart.toFloat()
            }
        } else {
            // When not truncated, the centered case splits the spare width. For example, width
            // 300, padding 20 and 20, and text 100 give an available width of 260 and x = 20 + 80
            // = 100.
            val horizGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
            startXValue = when (horizGravity) {
                Gravity.LEFT -> paddingStart.toFloat()
                Gravity.RIGHT -> width - baselineWidth - paddingEnd
                Gravity.START or Gravity.NO_GRAVITY -> paddingStart.toFloat()
                Gravity.END -> width - baselineWidth - paddingEnd
                else -> paddingStart + (availableWidth - baselineWidth) / 2f
            }
        }

        // When centered, the baseline sits half the spare height down, plus the ascent. For
        // example, height 100, ascent -30 and descent 10 give a line height of 40 and a baseline
        // at (100 - 40) / 2 + 30 = 60.
        val baselineY = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> -outlinePaint.ascent() + paddingTop
            Gravity.BOTTOM -> height - outlinePaint.descent() - paddingBottom
            else -> (height - heightPx) / 2f - outlinePaint.ascent()
        }
        val top = baselineY + outlinePaint.ascent()
        val bottom = baselineY + outlinePaint.descent()
        // The shader spans exactly the drawn text: across its measured width along the baseline,
        // or from its ascent to its descent. The gradient therefore follows the text's position,
        // which is why it is rebuilt on every draw.
        val shader = when (gradientOrientation) {
            GssGradientOrientation.HORIZONTAL -> LinearGradient(
                /* x0 = */ startXValue,
                /* y0 = */ baselineY,
                /* x1 = */ startXValue + baselineWidth,
                /* y1 = */ baselineY,
                /* colors = */ gradientColors,
                /* positions = */ gradientPositions,
                /* tile = */ Shader.TileMode.CLAMP
            )

            GssGradientOrientation.VERTICAL -> LinearGradient(
                startXValue,
                top,
                startXValue,
                bottom,
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
            )
        }

        fillPaint.shader = shader
        // Order matters: the solid shadow goes first, then the outline, then the gradient fill on
        // top, which covers the inner half of the stroke.
        canvas.drawText(clippedText, startXValue + shadowDx, baselineY + shadowDy, shadowPaint)
        canvas.drawText(clippedText, startXValue, baselineY, outlinePaint)
        canvas.drawText(clippedText, startXValue, baselineY, fillPaint)
    }

    /**
     * The width is measured from the full, unshortened text, plus `strokeWidth` and the shadow
     * offset passed through `RangeUtils.atLeast`. For example, padding 10 and 10, text 120, stroke
     * 4 and shadowDx 4 give 148. Under AT_MOST 100 the result is 100.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        outlinePaint.textSize = textSize
        outlinePaint.typeface = typeface
        outlinePaint.letterSpacing = letterSpacing
        val textValue = text?.toString().orEmpty()
        val baselineWidth = if (textValue.isEmpty()) {
            0f
        } else {
            outlinePaint.measureText(textValue)
        }
        val shadowWidth = RangeUtils.atLeast(shadowDx, 0.0f)
        val desiredWidth = ceil(paddingStart + paddingEnd + baselineWidth + strokeWidth + shadowWidth).toInt()

        val minWidth = suggestedMinimumWidth
        val targetWidth = maxOf(desiredWidth, minWidth)

        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val width = when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> minOf(targetWidth, size)
            else -> targetWidth
        }

        // Passing the chosen width as EXACTLY lets the TextView work out the height for that
        // width.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    /**
     * Only a redraw is needed here, because `onDraw` builds the shader from the current
     * orientation every time.
     */
    fun setGradientOrientation(orientation: GssGradientOrientation) {
        if(gradientOrientation == orientation) return
        gradientOrientation = orientation
        invalidate()
    }

    /**
     * Stroke width feeds `onMeasure`, so this setter requests a new layout as well as a redraw.
     */
    fun setStrokeOutlineWidthPx(widthPx: Float) {
        if(strokeWidth == widthPx) return
        strokeWidth = widthPx
        outlinePaint.strokeWidth = widthPx
        requestLayout()
        invalidate()
    }

    /**
     * Each setter returns early on an unchanged value. Otherwise it updates both the field and the
     * paint that uses it, then redraws.
     */
    fun setShadowLayerColor(color: Int) {
        if(shadowColor == color) return
        shadowColor = color
        shadowPaint.color = color
        invalidate()
    }

    fun setStrokeOutlineColor(color: Int) {
        if(strokeColor == color) return
        strokeColor = color
        outlinePaint.color = color
        invalidate()
    }
}
