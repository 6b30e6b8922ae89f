package com.example.baseproject.helper.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import com.example.baseproject.R

class CartoonTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {

    @JvmField
    var strokeColor: Int = Color.WHITE
    private var fillGradient: LinearGradient? = null
    private var strokeGradient: LinearGradient? = null
    private var shadowGradient: LinearGradient? = null

    private var strokeWidth: Float = 4f

    private var shadowGradStart: Int = Color.parseColor("#80000000")
    private var shadowGradEnd: Int = Color.parseColor("#40000000")

    // Cấu hình Border (Viền) và Độ mờ của đổ bóng
    @JvmField
    var shadowStrokeColor: Int = Color.parseColor("#000000")
    private var shadowDx: Float = 4f
    private var shadowDy: Float = 4f

    // Cấu hình Gradient mặc định (Được đọc từ XML)
    @JvmField
    var gradStart: Int = Color.parseColor("#FFD400")
    @JvmField
    var gradEnd: Int = Color.parseColor("#FF8500")
    private var gradDirection: Int = 0
    // Cấu hình dành riêng cho Gradient của Viền Chữ (null nghĩa là chưa gán gì)
    private var strokeGradStart: Int? = null
    private var strokeGradEnd: Int? = null
    private var strokeGradDirection: Int = 0

    init {
        // This runs after the property initializers, so the XML fallbacks here (white gradient,
        // shadowDx 0, shadowDy 4) replace the values declared above.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CartoonTextView, 0, 0)
        try {
            gradStart = a.getColor(R.styleable.CartoonTextView_cartoonGradStart, Color.WHITE)
            gradEnd = a.getColor(R.styleable.CartoonTextView_cartoonGradEnd, Color.WHITE)
            gradDirection = a.getInt(R.styleable.CartoonTextView_cartoonGradDirection, 0)

            strokeWidth = a.getDimension(R.styleable.CartoonTextView_cartoonStrokeThickness, 4f)
            // Mặc định viền là màu #916EFA
            strokeColor = a.getColor(R.styleable.CartoonTextView_cartoonStrokeColor, "#916EFA".toColorInt())

            // Lấy cấu hình Gradient riêng cho viền (nếu có gán thuộc tính)
            if (a.hasValue(R.styleable.CartoonTextView_cartoonStrokeGradStart) &&
                a.hasValue(R.styleable.CartoonTextView_cartoonStrokeGradEnd)) {
                // Đọc màu nếu người dùng CÓ khai báo trong XML
                strokeGradStart = a.getColor(R.styleable.CartoonTextView_cartoonStrokeGradStart, Color.WHITE)
                strokeGradEnd = a.getColor(R.styleable.CartoonTextView_cartoonStrokeGradEnd, Color.WHITE)
            }
            strokeGradDirection = a.getInt(R.styleable.CartoonTextView_cartoonStrokeGradDirection, 0)

            // Đọc cấu hình đổ bóng và độ mờ
            shadowGradStart = a.getColor(R.styleable.CartoonTextView_cartoonShadowGradStart, Color.parseColor("#80000000"))
            shadowGradEnd = a.getColor(R.styleable.CartoonTextView_cartoonShadowGradEnd, Color.parseColor("#40000000"))
            shadowDx = a.getDimension(R.styleable.CartoonTextView_cartoonShadowDx, 0f)
            shadowDy = a.getDimension(R.styleable.CartoonTextView_cartoonShadowDy, 4f)
        } finally {
            a.recycle()
        }
        val strokeColorFilter = PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN)

        val shadowColorFilter = PorterDuffColorFilter(shadowStrokeColor, PorterDuff.Mode.SRC_IN)
    }

    private fun updateGradient() {
        // Before the first layout width and height are 0, and onSizeChanged builds the gradient
        // later. Directions match getGradientPoints: 0 top to bottom, 1 bottom to top, 2 left to
        // right, 3 right to left.
        if (width <= 0 || height <= 0) return

        // Gradient của Text
        val textPoints = when (gradDirection) {
            1 -> floatArrayOf(0f, height.toFloat(), 0f, 0f)
            2 -> floatArrayOf(0f, 0f, width.toFloat(), 0f)
            3 -> floatArrayOf(width.toFloat(), 0f, 0f, 0f)
            else -> floatArrayOf(0f, 0f, 0f, height.toFloat())
        }
        fillGradient = LinearGradient(
            textPoints[0], textPoints[1], textPoints[2], textPoints[3],
            gradStart, gradEnd, Shader.TileMode.CLAMP
        )
    }

    /**
     * Replaces TextView drawing. The layout is drawn up to three times with the TextView's own
     * paint: an offset shadow, then the outline, then the gradient fill. super.onDraw is never
     * called, so the text is not drawn a fourth time.
     */
    @Suppress("RestrictedApi")
    override fun onDraw(canvas: Canvas) {
        // 1. KIỂM TRA AN TOÀN: Nếu không có chữ cái nào thì thoát luôn.
        if (text.isNullOrEmpty() || layout == null) {
            return
        }

        // Lưu lại trạng thái gốc của Paint
        val paint = paint
        val originalShader = paint.shader
        // Color is restored to the default text color, not to whatever paint.color held before.
        val originalColor = textColors.defaultColor

        // Cấu hình bo tròn mượt mà
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND

        // Layout coordinates start at the content area, so the canvas is shifted by the full
        // padding first.
        val offsetX = totalPaddingLeft.toFloat()
        val offsetY = totalPaddingTop.toFloat()
        // restoreToCount in the finally block undoes both the translate and any shadow layer, even
        // if a draw throws.
        val saveCount = canvas.save()
        canvas.translate(offsetX, offsetY)

        // Lưu giá trị vào biến cục bộ
        val dx = shadowDx
        val sw = strokeWidth
        val dy = shadowDy

        try {
            if (dx != 0f || dy != 0f) {
                // The layer is composited at alpha 100 of 255, about 39%. The whole shadow pass
                // goes into one layer, so overlapping glyph parts fade once instead of darkening
                // where they overlap.
                val shadowPaint = Paint().apply {
                    alpha = 100
                }
                // Khi dùng saveLayer, mọi thứ bên trong được vẽ lên một layer riêng
                // rồi gộp vào canvas với độ mờ của shadowPaint.
                canvas.saveLayer(null, shadowPaint)

                canvas.translate(dx, dy)

                // FILL_AND_STROKE at the outline width makes the shadow as wide as the outlined
                // text, not just the glyph body.
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = sw

                // Shader gradient của bóng quyết định độ mờ; màu do shadowStrokeColor quyết định
                paint.shader = shadowGradient
                // With a shader set, the paint color only supplies alpha. Opaque white keeps the
                // gradient alpha, and the color filter replaces its colors with shadowStrokeColor.
                paint.color = Color.WHITE
                val originalColorFilter = paint.colorFilter
                paint.colorFilter = PorterDuffColorFilter(shadowStrokeColor, PorterDuff.Mode.SRC_IN)

                layout.draw(canvas)
                paint.colorFilter = originalColorFilter

                // restore() gộp layer bóng vào canvas.
                canvas.restore()
            }

            // 2. VẼ VIỀN CHỮ (Stroke)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // strokeGradient exists only when both stroke gradient colors came from XML and the
            // view has a size. Otherwise the solid strokeColor is used.
            if (strokeGradient != null) {
                paint.shader = strokeGradient
                paint.color = Color.WHITE
            } else {
                paint.shader = null
                paint.color = strokeColor
            }
            layout.draw(canvas)

            // 3. VẼ RUỘT CHỮ (Fill)
            paint.style = Paint.Style.FILL
            // Width 0, with the stroke already drawn: the fill covers the inner half of the
            // outline, so only its outer half shows.
            paint.strokeWidth = 0f
            paint.shader = fillGradient
            paint.color = Color.WHITE
            layout.draw(canvas)

        } finally {
            // DÙ CÓ LỖI GÌ XẢY RA, LUÔN LUÔN RESTORE LẠI MA TRẬN VÀ CANVAS NGUYÊN TRẠNG
            canvas.restoreToCount(saveCount)
        }

        // Phục hồi lại trạng thái vẽ gốc an toàn tuyệt đối
        paint.shader = originalShader
        paint.color = originalColor
        // TUYỆT ĐỐI KHÔNG GỌI super.onDraw(canvas) Ở ĐÂY
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gradients use view pixels across the whole view. For example, direction 2 on a 300 px
        // wide view runs from x 0 to x 300. The shadow gradient is always vertical over the full
        // height. getGradientPoints takes height before width.
        if (w > 0 && h > 0) {
            // Khởi tạo Gradient của Text
            val textPts = getGradientPoints(h, w, gradDirection)
            fillGradient = LinearGradient(
                textPts[0], textPts[1], textPts[2], textPts[3],
                gradStart, gradEnd, Shader.TileMode.CLAMP
            )

            // Khởi tạo Gradient của Viền Chữ (nếu có cấu hình)
            if (strokeGradStart != null && strokeGradEnd != null) {
                val strokePts = getGradientPoints(h, w, strokeGradDirection)
                strokeGradient = LinearGradient(
                    strokePts[0], strokePts[1], strokePts[2], strokePts[3],
                    strokeGradStart!!, strokeGradEnd!!, Shader.TileMode.CLAMP
                )
            }

            // Khởi tạo Gradient của Đổ bóng (luôn dọc từ trên xuống)
            shadowGradient = LinearGradient(
                0f, 0f, 0f, h.toFloat(),
                shadowGradStart, shadowGradEnd, Shader.TileMode.CLAMP
            )
        }
    }

    companion object {
        /**
         * Hỗ trợ viết gradient đa hướng (Xoay 4 hướng cơ bản)
         */
        private fun getGradientPoints(h: Int, w: Int, direction: Int): FloatArray {
            var x0 = 0f
            var y0 = 0f
            var x1 = 0f
            var y1 = 0f

            when (direction) {
                0 -> {
                    // Trên xuống dưới (MẶC ĐỊNH)
                    x0 = 0f
                    y0 = 0f
                    x1 = 0f
                    y1 = h.toFloat()
                }

                1 -> {
                    // Dưới lên trên
                    x0 = 0f
                    y0 = h.toFloat()
                    x1 = 0f
                    y1 = 0f
                }

                2 -> {
                    // Trái sang phải
                    x0 = 0f
                    y0 = 0f
                    x1 = w.toFloat()
                    y1 = 0f
                }

                3 -> {
                    // Phải sang trái
                    x0 = w.toFloat()
                    y0 = 0f
                    x1 = 0f
                    y1 = 0f
                }
            }
            return floatArrayOf(x0, y0, x1, y1)
        }
    }

    /**
     * This only shows while no stroke gradient exists, because onDraw prefers strokeGradient.
     */
    fun setStrokeColor(@ColorInt colorInt: Int) {
        strokeColor = colorInt
        PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN)
        invalidate()
    }

    fun setStrokeColorRes(@ColorRes colorInt: Int) {
        setStrokeColor(ContextCompat.getColor(context, colorInt))
    }

    fun setShadowStrokeColor(@ColorInt colorInt: Int) {
        shadowStrokeColor = colorInt
        PorterDuffColorFilter(shadowStrokeColor, PorterDuff.Mode.SRC_IN)
        invalidate()
    }

    fun setShadowStrokeColorRes(@ColorRes colorInt: Int) {
        setShadowStrokeColor(ContextCompat.getColor(context, colorInt))
    }

    /**
     * Only the fill gradient is rebuilt. The stroke and shadow gradients keep their colors until
     * the next size change.
     */
    fun setGradStart(@ColorInt colorInt: Int) {
        gradStart = colorInt
        updateGradient()
        invalidate()
    }

    fun setGradEnd(@ColorInt colorInt: Int) {
        gradEnd = colorInt
        updateGradient()
        invalidate()
    }
}
