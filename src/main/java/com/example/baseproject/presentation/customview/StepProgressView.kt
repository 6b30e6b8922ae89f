package com.example.baseproject.presentation.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt

// --- VIEW VẼ CÁC DẤU CHẤM ---
class StepProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    var totalSteps: Int = 4        // Tổng số dấu chấm
        set(value) {
            field = value; invalidate()
        }

    /**
     * Dots below currentStep are done. At or past totalSteps, every dot is active and none gets
     * the gradient.
     */
    var currentStep: Int = 1       // Index dấu chấm đang active
        set(value) {
            field = value; invalidate()
        }

    // Màu line/đã qua (active)
    var activeColor: Int = "#1AAF7B".toColorInt()

    // Màu mặc định chưa qua tới
    var inactiveColor: Int = "#4B4848".toColorInt()

    // Màu gradient động cho step đang active
    var gradColorStart: Int = "#1BD95C".toColorInt()
    var gradColorEnd: Int = "#1A948F".toColorInt()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = 20f
    private val lineStrokeWidth = 6f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fewer than two steps draws nothing, which also avoids dividing by zero below.
        if (totalSteps <= 1) return
        val w = width.toFloat()
        val h = height.toFloat()
        val startX = paddingStart + dotRadius
        // endX mirrors startX, so the right margin equals paddingStart.
        val endX = w - startX
        // For example, width 400, paddingStart 0 and 4 steps give startX 20, endX 380 and spacing
        // 120.
        val dotSpacing = (endX - startX) / (totalSteps - 1)
        val y = h / 2

        // Vẽ line nối từng step, line sau màu xám hoặc active nếu đã qua
        for (i in 0 until totalSteps - 1) {
            val x0 = startX + i * dotSpacing
            val x1 = startX + (i + 1) * dotSpacing
            // Segment i joins dot i and dot i+1.
            paint.color = if (i < currentStep) activeColor else inactiveColor
            paint.strokeWidth = lineStrokeWidth
            canvas.drawLine(x0, y, x1, y, paint)
        }

        // Vẽ các dot
        for (i in 0 until totalSteps) {
            val dotX = startX + i * dotSpacing
            // Dot đã qua: màu activeColor
            if (i < currentStep) {
                paint.color = activeColor
                canvas.drawCircle(dotX, y, dotRadius, paint)
            }
            // Dot hiện tại: gradient động
            else if (i == currentStep) {
                // Horizontal gradient across the dot's diameter, rebuilt on every draw.
                paint.shader = LinearGradient(
                    dotX - dotRadius,
                    y - dotRadius,
                    dotX + dotRadius,
                    y - dotRadius,
                    gradColorStart,
                    gradColorEnd,
                    Shader.TileMode.CLAMP
                )
                canvas.drawCircle(dotX, y, dotRadius, paint)
                // Highlight vòng ngoài
                paint.shader = null
                paint.color = "#1BD95C".toColorInt()
                // 80 of 255 gives a faint halo. Alpha is reset so later dots are opaque.
                paint.alpha = 80
                canvas.drawCircle(dotX, y, dotRadius + 10, paint)
                paint.alpha = 255
            }
            // Dot chưa qua: màu xám nhạt
            else {
                // Pending dots use this fixed grey; inactiveColor only colours lines.
                paint.color = "#DCDCDC".toColorInt()
                canvas.drawCircle(dotX, y, dotRadius, paint)
            }
        }
    }
}
