/*
 * Draws a TextView's text twice through its own StaticLayout: first as an outline stroked with a
 * linear gradient, then filled in the plain text color on top. onMeasure widens the left and right
 * padding by half the stroke and records the width the layout wraps to. onSizeChanged is the first
 * point where the view has a size, so the layout and gradient shader are first built there.
 * Property setters and text changes rebuild whichever piece they affect and redraw, and onDraw
 * builds the layout itself if none has been built yet.
 */
package com.example.baseproject.helper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.example.baseproject.R

import kotlin.math.cos
import kotlin.math.sin

class StrokedGradientTextView constructor(ctx: Context, attrs: AttributeSet?) :
    AppCompatTextView(ctx, attrs, 0) {

    /**
     * A copy of the TextView's paint used only for the StaticLayout, so switching between stroke,
     * fill and shader in onDraw never touches the widget's own paint; onDraw copies the paint
     * again when text size or typeface drift apart.
     */
    private val staticLayoutPaint by lazy { TextPaint(paint) }

    /** Max drawable width (w − paddingStart − paddingEnd). Updated in onMeasure() */
    private var availableWidth = 0

    private var staticLayout: StaticLayout? = null
    /**
     * Becomes true after the first successful build and is not cleared afterwards; while false,
     * onDraw tries to build the layout before drawing.
     */
    private var layoutReady = false

    /**
     * Stays null until the view has a non-zero width and height; while it is null the stroke pass
     * draws in the paint's plain color.
     */
    private var gradientShader: LinearGradient? = null

    var strokeWidth: Float = 4f  // Default stroke thickness in pixels
        set(value) {
            field = value
            buildStaticLayout()
            invalidate()
        }

    /**
     * Captured at construction, before onMeasure adds the stroke inset, so each measure pass
     * recomputes padding from these base values instead of adding half the stroke again.
     */
    val basePaddingLeft = paddingLeft
    val basePaddingRight = paddingRight

    /**
     * Each gradient setter recomputes the shader, which is a no-op while the view has no size;
     * onSizeChanged builds it once the size is known.
     */
    var gradientStartColor: Int = Color.RED
        set(value) {
            field = value
            updateGradientShader()
            invalidate()
        }
    var gradientEndColor: Int = Color.BLUE
        set(value) {
            field = value
            updateGradientShader()
            invalidate()
        }

    /**
     * When non-null, the gradient becomes three stops at 0, 0.5 and 1 instead of two end stops.
     */
    var gradientCenterColor: Int? = null
        set(value) {
            field = value
            updateGradientShader()
            invalidate()
        }
    /**
     * Because y grows downward, 0 runs left to right and 90 runs top to bottom.
     */
    var gradientAngle: Int = 0 // Degrees
        set(value) {
            field = value
            updateGradientShader()
            invalidate()
        }

    init {
        // init runs after the property initializers, so these assignments go through the setters;
        // width is still 0 here, so the layout and shader builds they trigger return early.
        val a = context.obtainStyledAttributes(attrs, R.styleable.StrokedGradientTextView)
        strokeWidth = a.getDimensionPixelSize(
            R.styleable.StrokedGradientTextView_gradientStrokedThickness, 4
        ).toFloat()
        gradientStartColor =
            a.getColor(R.styleable.StrokedGradientTextView_gradientStartColor, Color.RED)
        gradientEndColor =
            a.getColor(R.styleable.StrokedGradientTextView_gradientEndColor, Color.BLUE)
        // hasValue is checked because every int is a valid color, including 0, so a missing
        // attribute has to be mapped to null, which gives a two-stop gradient.
        gradientCenterColor = if (a.hasValue(R.styleable.StrokedGradientTextView_gradientCenterColor))
            a.getColor(R.styleable.StrokedGradientTextView_gradientCenterColor, 0) else null
        gradientAngle = a.getInteger(R.styleable.StrokedGradientTextView_gradientAngle, 0)

        a.recycle()
        updateGradientShader()
    }

    /**
     * Wraps the current text to availableWidth with the copied paint and the TextView's line
     * spacing settings.
     */
    fun buildStaticLayout() {
        if (width == 0) return
        // Drop the previous layout so cleared text is not drawn anymore
        if (text.isNullOrEmpty()) {
            staticLayout = null
            return
        }

        staticLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, staticLayoutPaint, availableWidth
        )
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .build()

        layoutReady = true
    }

    /**
     * The endpoints are the center plus and minus (width/2·cos, height/2·sin). For a 200×100 view,
     * 0° gives (0,50)→(200,50), 90° gives (100,0)→(100,100), and 45° gives about
     * (29.3,14.6)→(170.7,85.4).
     */
    private fun updateGradientShader() {
        if (width == 0 || height == 0) return

        val colors = gradientCenterColor?.let {
            intArrayOf(gradientStartColor, it, gradientEndColor)
        } ?: intArrayOf(gradientStartColor, gradientEndColor)

        val positions =
            if (gradientCenterColor != null) floatArrayOf(0f, 0.5f, 1f) else null

        val angleRadians = Math.toRadians(gradientAngle.toDouble())

        val x0 =
            (width / 2f - (width / 2f) * cos(angleRadians)).toFloat()
        val y0 =
            (height / 2f - (height / 2f) * sin(angleRadians)).toFloat()
        val x1 =
            (width / 2f + (width / 2f) * cos(angleRadians)).toFloat()
        val y1 =
            (height / 2f + (height / 2f) * sin(angleRadians)).toFloat()

        gradientShader = LinearGradient(
            x0, y0, x1, y1,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )

        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = gradientShader
            style = Paint.Style.STROKE
            strokeWidth = this@StrokedGradientTextView.strokeWidth
        }
    }

    override fun onDraw(canvas: Canvas) {
        // TextView setters such as setTextSize change the widget's paint but not this copy. set()
        // also resets style, shader and color from the source paint before the layout is rebuilt.
        if (staticLayoutPaint.textSize != paint.textSize || staticLayoutPaint.typeface != paint.typeface) {
            staticLayoutPaint.set(paint)
            buildStaticLayout()
        }
        if (!layoutReady) buildStaticLayout()

        // Measures the whole text as one unwrapped line. For example, width 300, padding 10 on
        // each side and text width 100 centered gives x = (10 + 300 − 10 − 100) / 2 = 100.
        val textWidth = staticLayoutPaint.measureText(text.toString())
        // getAbsoluteGravity turns START and END into LEFT or RIGHT according to the layout
        // direction.
        val horizontalAlignment = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
        val verticalAlignment = gravity and Gravity.VERTICAL_GRAVITY_MASK

        val xPos = when (horizontalAlignment) {
            Gravity.LEFT -> paddingLeft.toFloat()
            Gravity.RIGHT -> width - paddingRight - textWidth
            Gravity.CENTER_HORIZONTAL -> (paddingLeft + width - paddingRight - textWidth) / 2f
            else -> paddingLeft.toFloat()
        }

        // There is no layout when the text is empty or the view has no width, and in that case
        // nothing is drawn.
        val layout = staticLayout ?: return

        // Vertical placement ignores top and bottom padding. For height 120 and a layout 40 high,
        // BOTTOM gives 80 and CENTER_VERTICAL gives 40.
        val yPos = when (verticalAlignment) {
            Gravity.TOP -> 0f
            Gravity.BOTTOM -> (height - layout.height).toFloat()
            Gravity.CENTER_VERTICAL -> (height - layout.height) / 2f
            else -> 0f
        }

        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save()
        canvas.translate(xPos, yPos)

        // 1. Draw the gradient stroke
        staticLayoutPaint.apply {
            // The stroke is centered on the glyph edges, so the later fill covers its inner half
            // and only about strokeWidth/2 shows outside, which matches the inset added in
            // onMeasure.
            style = Paint.Style.STROKE
            strokeWidth = this@StrokedGradientTextView.strokeWidth
            shader = gradientShader
        }
        // The layout keeps the paint object it was built with, so the settings just applied to
        // staticLayoutPaint take effect in this draw.
        layout.draw(canvas)

        // 2. Reset paint for fill
        staticLayoutPaint.apply {
            style = Paint.Style.FILL
            // defaultColor ignores state-specific colors from the ColorStateList.
            color = textColors.defaultColor  // IMPORTANT: use original text color
            shader = null
        }
        layout.draw(canvas)

        canvas.restore()
    }


    /**
     * The inset is half the stroke truncated to whole pixels, so strokeWidth 9 adds 4 px on each
     * side on top of the base padding. availableWidth is the spec size minus that padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setPadding(
            (strokeWidth / 2).toInt() + basePaddingLeft,
            paddingTop,
            (strokeWidth / 2).toInt() + basePaddingRight,
            paddingBottom
        )
        availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * This is the first call with a real size, so the layout and shader usually become available
     * here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildStaticLayout()
        updateGradientShader()
        invalidate()
    }

    /**
     * An empty text clears the layout, so the old text is no longer drawn.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        buildStaticLayout()
        invalidate()
    }
}
