/*
 * A text view that paints each frame twice: first a stroke pass in the outline color and width
 * with no shadow, then a fill pass in the real text color with the shadow read from XML. The
 * passes swap colors through super.setTextColor, so the fill color is kept separately in
 * textColor. The public setTextColor override updates that field, so callers still control the
 * fill.
 */
package com.example.baseproject.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.example.baseproject.R

class TextOutlineView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    private var outlineSize = 0
    private var outlineColor = 0
    private  var textColor = 0
    private var shadowRadius = 0f
    private var shadowDx = 0f
    private var shadowDy = 0f
    private var shadowColor = 0

    init {
        setAttributes(attrs)
    }

    private fun setAttributes(attrs: AttributeSet) {
        Log.d("TextOutlineView", "constructor: isHaveAttrs = true TextOutlineView")
        outlineSize = 0
        outlineColor = Color.TRANSPARENT
        // Takes the color the superclass resolved from XML as the initial fill color.
        textColor = getCurrentTextColor()
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextOutlineView, 0, 0)
        if (typedArray.hasValue(R.styleable.TextOutlineView_outlineSize)) {
            // getDimension returns pixels and toInt truncates, so 2.5px becomes a 2px stroke.
            outlineSize = typedArray.getDimension(R.styleable.TextOutlineView_outlineSize, 0f).toInt()
        }
        if (typedArray.hasValue(R.styleable.TextOutlineView_outlineColor)) {
            outlineColor = typedArray.getColor(R.styleable.TextOutlineView_outlineColor, Color.TRANSPARENT)
        }
        // Shadow values are read only if at least one of the four attributes is present. Otherwise
        // all stay zero, and the fill pass applies a zero-radius shadow, which clears it.
        if (typedArray.hasValue(R.styleable.TextOutlineView_android_shadowRadius)
            || typedArray.hasValue(R.styleable.TextOutlineView_android_shadowDx)
            || typedArray.hasValue(R.styleable.TextOutlineView_android_shadowDy)
            || typedArray.hasValue(R.styleable.TextOutlineView_android_shadowColor)
        ) {
            shadowRadius = typedArray.getFloat(R.styleable.TextOutlineView_android_shadowRadius, 0f)
            shadowDx = typedArray.getFloat(R.styleable.TextOutlineView_android_shadowDx, 0f)
            shadowDy = typedArray.getFloat(R.styleable.TextOutlineView_android_shadowDy, 0f)
            shadowColor = typedArray.getColor(R.styleable.TextOutlineView_android_shadowColor, Color.TRANSPARENT)
        }
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        setPaintToOutline()
        super.onDraw(canvas)
        val paint: Paint = getPaint()
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
        super.setTextColor(textColor)
        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        super.onDraw(canvas)
    }

    /**
     * Applies the outline paint before measuring, so measurement sees the same paint state as the
     * first draw pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setPaintToOutline()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The new color takes effect at the next draw or measure; nothing here invalidates the view.
     */
    fun setOutlineColor(color: Int) {
        outlineColor = color
    }

    fun setOutlineSize(size: Int) {
        outlineSize = size
    }

    fun setPaintToOutline() {
        val paint: Paint = getPaint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineSize.toFloat()
        super.setTextColor(outlineColor)
        setShadowLayer(0f, 0f, 0f, 0)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        textColor = color
    }

}
