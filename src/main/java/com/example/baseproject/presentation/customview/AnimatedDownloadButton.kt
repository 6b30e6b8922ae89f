/*
 * Draws the whole button itself on a Canvas, with no child views. The init block reads colors,
 * corner radius and stroke width from styled attributes, onMeasure sizes the view to the longer of
 * its two texts, onSizeChanged builds a gradient as wide as the view, and onDraw picks shapes and
 * text from state. One ValueAnimator drives progress from 0 to 1 and redraws on every frame.
 * Starting, stopping and resetting all cancel that animator first, so at most one run is held at a
 * time.
 */
package com.example.baseproject.presentation.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.example.baseproject.R

/**
 * The save/post button of the edit-post and result screens that turns into a progress bar: idle it
 * shows its text on a rounded gradient with a border; started, it fills its track over the
 * progress duration while showing the progress text; when the run ends (DownloadAnimatorListener)
 * it is COMPLETED and onProgressEnd runs.
 */
class AnimatedDownloadButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class State { IDLE, PROGRESS, COMPLETED }

    @JvmField
    var state: State = State.IDLE

    /** Runs when a progress run ends. */
    var onProgressEnd: (() -> Unit)? = null

    private var idleText: String = ""
    private var runningText: String = ""
    private var progressDuration: Long = 3000L
    private var progress: Float = 0f
    private var animator: ValueAnimator? = null

    private val backgroundStartColor: Int
    private val backgroundEndColor: Int
    private val cornerRadius: Float
    private val strokeWidth: Float
    private val rect = RectF()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /**
     * Dimensions default to dp values scaled by density: at a density of 3 the radius is 72 px and
     * the stroke 6 px. The TypedArray is recycled once every value has been read.
     */
    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedDownloadButton)
        backgroundStartColor = a.getColor(R.styleable.AnimatedDownloadButton_adb_backgroundStartColor, Color.parseColor("#6A3DE8"))
        backgroundEndColor = a.getColor(R.styleable.AnimatedDownloadButton_adb_backgroundEndColor, Color.parseColor("#C03DE8"))
        cornerRadius = a.getDimension(R.styleable.AnimatedDownloadButton_adb_cornerRadius, 24f * density)
        strokeWidth = a.getDimension(R.styleable.AnimatedDownloadButton_adb_strokeWidth, 2f * density)
        borderPaint.color = a.getColor(R.styleable.AnimatedDownloadButton_adb_idleBorderColor, Color.WHITE)
        trackPaint.color = a.getColor(R.styleable.AnimatedDownloadButton_adb_trackColor, Color.parseColor("#4D000000"))
        progressPaint.color = a.getColor(R.styleable.AnimatedDownloadButton_adb_progressColor, Color.parseColor("#8C3DE8"))
        textPaint.color = a.getColor(R.styleable.AnimatedDownloadButton_adb_textColor, Color.WHITE)
        a.recycle()
        borderPaint.strokeWidth = strokeWidth
        textPaint.textSize = 16f * density
    }

    /**
     * requestLayout is needed because onMeasure sizes the view from both the idle and the progress
     * text.
     */
    fun setText(text: String) {
        idleText = text
        requestLayout()
        invalidate()
    }

    fun setProgressText(text: String) {
        runningText = text
        requestLayout()
        invalidate()
    }

    /**
     * Read only when startAnimation builds an animator, so a change does not affect a run already
     * in progress.
     */
    fun setProgressDuration(duration: Long) {
        progressDuration = duration
    }

    /** Starts a progress run from empty; its end makes the button COMPLETED. */
    fun startAnimation() {
        // Cancelling before state becomes PROGRESS lets the old run's end listener fire first, so
        // whatever state it sets is overwritten instead of ending the new run.
        animator?.cancel()
        state = State.PROGRESS
        progress = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = progressDuration
            // Linear timing makes progress proportional to elapsed time: with a 3000 ms duration,
            // the bar is half full at 1500 ms.
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            addListener(DownloadAnimatorListener(this@AnimatedDownloadButton))
            start()
        }
        invalidate()
    }

    fun start() {
        startAnimation()
    }

    /** Ends the running progress (a cancelled run ends as COMPLETED too). */
    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    /** Back to idle: no run, empty progress, the idle text. */
    fun reset() {
        // Cancelling here fires the run's end listener, so IDLE is set afterward and replaces
        // whatever state that listener leaves.
        stopAnimation()
        state = State.IDLE
        progress = 0f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width fits the wider of the two texts plus one corner radius on each side. Texts of 100
        // and 140 px with a 72 px radius and no padding ask for 284 px. Height is 2.5 text sizes,
        // so 120 px at a 48 px text size. resolveSize then applies the parent's exact or at-most
        // limits.
        val label = maxOf(textPaint.measureText(idleText), textPaint.measureText(runningText))
        val desiredWidth = (label + 2 * cornerRadius + paddingLeft + paddingRight).toInt()
        val desiredHeight = (textPaint.textSize * 2.5f + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans exactly the current width, so it is rebuilt whenever the size
        // changes; CLAMP repeats the end colors beyond its ends.
        backgroundPaint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f, backgroundStartColor, backgroundEndColor, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the border's outer edge inside the view bounds.
        val inset = strokeWidth / 2f
        rect.set(inset, inset, width - inset, height - inset)
        // Capping the radius at half the height gives a pill shape on short buttons: a 118 px tall
        // rect with a 72 px radius uses 59 px.
        val radius = minOf(cornerRadius, rect.height() / 2f)
        if (state == State.PROGRESS) {
            canvas.drawRoundRect(rect, radius, radius, trackPaint)
            // The fill grows from the left edge to the rect's width times progress, drawn over the
            // track.
            val filled = RectF(rect.left, rect.top, rect.left + rect.width() * progress, rect.bottom)
            canvas.drawRoundRect(filled, radius, radius, progressPaint)
        } else {
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint)
            // COMPLETED keeps the gradient but drops the border.
            if (state == State.IDLE) canvas.drawRoundRect(rect, radius, radius, borderPaint)
        }
        val label = if (state == State.PROGRESS) runningText else idleText
        // Centers the text vertically: with an ascent of -38 and a descent of 10, the baseline
        // sits 14 px below the middle.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(label, width / 2f, baseline, textPaint)
    }
}
