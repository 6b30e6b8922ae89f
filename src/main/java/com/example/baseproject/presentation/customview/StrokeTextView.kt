/*
 * Draws outlined text with an offset drop shadow by running the text view's own drawing four times
 * on the same paint. Between passes it changes the paint's style, stroke width and color filter:
 * first the shadow's outline and fill, shifted by the shadow offset, then the outline and fill in
 * place. Colors, outline width and offsets come from AchievementTextView attributes or from
 * defaults, and each setter redraws the view. Afterwards the paint's original style, stroke
 * settings and color filter are restored, so later drawing sees the base paint.
 */
package com.example.baseproject.presentation.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.graphics.toColorInt
import com.example.baseproject.R

class StrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : androidx.appcompat.widget.AppCompatTextView(
    context, attrs, android.R.attr.textViewStyle
) {

    // ---- Thuộc tính màu/tô đậm
    var mainTextColor: Int = "#FFD54F".toColorInt()
        set(value) {
            field = value; invalidate()
        }        // vàng
    var outlineColor: Int = "#1A1A1A".toColorInt()
        set(value) {
            field = value; invalidate()
        }        // đen
    var shadowTextColor: Int = "#FF6488".toColorInt()
        set(value) {
            field = value; invalidate()
        }       // hồng
    var outlineWidth: Float = 8f
        set(value) {
            field = value; invalidate()
        }
    var customShadowDx: Float = 4f
        set(value) {
            field = value; invalidate()
        }
    var customShadowDy: Float = 12f
        set(value) {
            field = value; invalidate()
        }

    init {
        // SRC_IN filters keep only the text's alpha and paint it in the filter color, so an opaque
        // text color lets each pass show its color in full.
        setTextColor(Color.WHITE)
        attrs?.let {
            // getDimension returns pixels, and the defaults 8, 4 and 12 are also raw pixels, not
            // dp.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.AchievementTextView, 0, 0)
            mainTextColor =
                typedArray.getColor(R.styleable.AchievementTextView_achieveMainColor, mainTextColor)
            outlineColor =
                typedArray.getColor(R.styleable.AchievementTextView_achieveOutlineColor, outlineColor)
            shadowTextColor =
                typedArray.getColor(R.styleable.AchievementTextView_achieveShadowColor, shadowTextColor)
            outlineWidth =
                typedArray.getDimension(R.styleable.AchievementTextView_achieveOutlineWidth, outlineWidth)
            customShadowDx =
                typedArray.getDimension(R.styleable.AchievementTextView_achieveShadowDx, customShadowDx)
            customShadowDy =
                typedArray.getDimension(R.styleable.AchievementTextView_achieveShadowDy, customShadowDy)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // This is the TextView's own paint, the one super.onDraw uses, which is why changing it
        // here changes what each pass draws.
        val paint = paint
        // Giữ trạng thái paint gốc
        val origStyle = paint.style
        val origStrokeWidth = paint.strokeWidth
        val origJoin = paint.strokeJoin
        val origCap = paint.strokeCap
        val origShader = paint.colorFilter

        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        // --- 1. OUTLINE ĐEN ---
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        paint.colorFilter =
            android.graphics.PorterDuffColorFilter(outlineColor, android.graphics.PorterDuff.Mode.SRC_IN)

        // --- 2. SHADOW: vẽ màu hồng dưới góc phải dưới ---
        canvas.save()
        // save, translate and restore offset only the two shadow passes; with the defaults, the
        // shadow sits 4 px right and 12 px down.
        canvas.translate(customShadowDx, customShadowDy)
        super.onDraw(canvas)  // Viền cho bóng

        paint.style = Paint.Style.FILL
        paint.colorFilter =
            android.graphics.PorterDuffColorFilter(shadowTextColor, android.graphics.PorterDuff.Mode.SRC_IN)
        super.onDraw(canvas)
        canvas.restore()

        // --- 3. STROKE ĐEN CHÍNH ---
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        paint.colorFilter =
            android.graphics.PorterDuffColorFilter(outlineColor, android.graphics.PorterDuff.Mode.SRC_IN)
        // The main outline is drawn over the shadow and then covered inside by the fill, so only
        // the stroke's outer half stays visible.
        super.onDraw(canvas)

        // --- 4. FILL TEXT MÀU VÀNG ---
        paint.style = Paint.Style.FILL
        paint.colorFilter =
            android.graphics.PorterDuffColorFilter(mainTextColor, android.graphics.PorterDuff.Mode.SRC_IN)
        super.onDraw(canvas)

        // Restore các property gốc
        paint.style = origStyle
        paint.strokeWidth = origStrokeWidth
        paint.strokeJoin = origJoin
        paint.strokeCap = origCap
        // origShader holds the original color filter, so that is what is restored here.
        paint.colorFilter = origShader
    }
}
