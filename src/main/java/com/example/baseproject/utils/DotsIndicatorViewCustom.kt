package com.example.baseproject.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.example.baseproject.R

/**
 * Draws dotCount rounded bars in one row. The bar at selectedDot is stretched, and the rest share
 * one fixed width. Sizes are raw canvas pixels.
 */
class DotsIndicatorViewCustom(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {
    var selectedColor: Int = ContextCompat.getColor(context, R.color.white)
    var unselectedColor: Int = ContextCompat.getColor(context, R.color.white_40)
    private var dotCount: Int = 3
    private var selectedDot: Int = INITIAL_DOT
    val dotRadius: Float = 8f
    val dotSpacing: Float = 8f
    val dotPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    val selectedStretch: Float = 6f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val dotDiameter = dotRadius * 2 // Đường kính mặc định của chấm
        // 16 * 6 = 96 px, against 32 px (dotDiameter * 2) for each unselected bar.
        val activeWidth = dotDiameter * selectedStretch // Chiều rộng của chấm được chọn
        val h = dotDiameter / 2 // Nửa chiều cao của chấm không được chọn
        val r = dotRadius // Bán kính của các chấm
        var startX = 0f // Vị trí bắt đầu trên trục X
        val centerY = height / 2f // Gốc trên trục Y (chính giữa View)

        for (i in 0 until dotCount) {
            val isSelected = (i == selectedDot) // Xác định xem chấm có được chọn hay không
            dotPaint.color = if (isSelected) selectedColor else unselectedColor

            if (isSelected) {
                // Vẽ chấm được chọn với chiều rộng lớn hơn
                val endX = startX + activeWidth
                canvas.drawRoundRect(
                    startX,
                    centerY - r, // Cạnh trên cách tâm một bán kính
                    endX,
                    centerY + r, // Cạnh dưới cách tâm một bán kính
                    r,
                    r,
                    dotPaint,
                )
                startX = endX // Cập nhật vị trí X
            } else {
                // Vẽ chấm không được chọn với chiều rộng bình thường
                val endX = startX + dotDiameter * 2
                canvas.drawRoundRect(
                    startX,
                    centerY - h, // Cạnh trên cách tâm một bán kính
                    endX,
                    centerY + h, // Cạnh dưới cách tâm một bán kính
                    r,
                    r,
                    dotPaint,
                )
                startX = endX // Cập nhật vị trí X
            }
            // Spacing goes only between bars, matching the dotCount - 1 gaps counted in onMeasure.
            if (i != dotCount - 1) {
                // Thêm khoảng cách giữa các chấm, trừ chấm cuối cùng
                startX += dotSpacing
            }
        }
    }

    /**
     * Measure specs are ignored, so the size comes only from the dot settings. With 3 dots the
     * width is 32*3 + 8*2 - 32 + 96 = 176 and the height is 16. The formula assumes exactly one
     * stretched bar.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val dotDiameter = dotRadius * 2 // Đường kính của chấm mặc định
        val activeWidth = dotDiameter * selectedStretch // Chiều rộng của chấm được chọn
        val minWidth =
            (
                (dotDiameter * 2 * dotCount) +
                    (dotSpacing * (dotCount - 1)) - (dotDiameter * 2) + activeWidth
            ).toInt() // Tổng độ rộng kết hợp
        val minHeight = dotDiameter.toInt() // Chiều cao chỉ là đường kính của chấm

        setMeasuredDimension(minWidth, minHeight)
    }

    fun setDotCount(count: Int) {
        // Counts below 1 become 1.
        dotCount = maxOf(1, count) // Đảm bảo ít nhất một chấm
        // Width depends on dotCount, so a new layout pass is needed, not just a redraw.
        requestLayout()
        invalidate()
    }

    fun setSelectedDot(index: Int) {
        // Out-of-range indexes are ignored and the current selection stays.
        if (index >= 0 && index < dotCount) {
            selectedDot = index
            // Only which bar is stretched changes, not the total width, so no relayout is needed.
            invalidate()
        }
    }

    companion object {
        const val INITIAL_DOT = 0
    }
}
