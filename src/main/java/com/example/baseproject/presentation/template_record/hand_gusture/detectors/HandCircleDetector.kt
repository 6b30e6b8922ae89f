package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import android.util.Log
import androidx.annotation.Keep
import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.abs
import kotlin.math.atan2

/**
 * Detect hình tròn bằng ngón trỏ.
 * Dùng thuật toán "Total Rotation Angle" (Tổng góc quay) để nhận diện vòng tròn.
 * 
 * Ý tưởng:
 * 1. Lưu lịch sử vị trí ngón trỏ.
 * 2. Tính tâm của đường đi gần nhất.
 * 3. Tính vector từ tâm đến các điểm.
 * 4. Tính tổng sự thay đổi góc (Total Rotation Angle).
 * 5. Nếu trị tuyệt đối tổng góc vượt quá PI (180 độ) thì là hình tròn.
 */
class HandCircleDetector : GestureDetector {

    @Keep
    data class Point(val x: Float, val y: Float, val time: Long)

    /**
     * Holds up to HISTORY_SIZE index-tip samples, oldest first; the oldest is dropped as each new
     * one arrives.
     */
    private val history = ArrayDeque<Point>(HISTORY_SIZE)
    
    // Config
    companion object {
        private const val HISTORY_SIZE = 45
        private const val ANGLE_THRESHOLD = 3.1415927f
        private const val MIN_CIRCLE_SIZE = 0.1f
        private const val COOLDOWN_MS = 1000L
        private const val TAG = "HandCircleDetector"
    }

    private var lastEmitTime = 0L

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        if (landmarksList.isEmpty()) {
            history.clear()
            return null
        }
        
        val currentTime = System.currentTimeMillis()
        // During the cooldown after a detection, history is kept empty, so the next circle has to
        // be traced from scratch.
        if (currentTime - lastEmitTime < COOLDOWN_MS) {
            history.clear()
            return null
        }
        
        // Chỉ dùng 1 bàn tay
        val landmarks = landmarksList[0]
        
        // Finger Index Tip
        val tip = landmarks[8]
        
        history.addLast(Point(tip.x(), tip.y(), currentTime))
        if (history.size > HISTORY_SIZE) {
            history.removeFirst()
        }
        
        // At least 10 samples are needed before the total turn angle is evaluated.
        if (history.size < 10) return null
        
        return analyzePath(currentTime)
    }

    /**
     * Phân tích đường đi của tay để tìm hình tròn.
     */
    private fun analyzePath(timestamp: Long): GestureEvent? {
        // Cấu trúc Iterator để tính Bounding Box.
        
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        
        for (p in history) {
            if (p.x < minX) minX = p.x
            if (p.x > maxX) maxX = p.x
            if (p.y < minY) minY = p.y
            if (p.y > maxY) maxY = p.y
        }
        
        val width = maxX - minX
        val height = maxY - minY
        
        // Both sides of the bounding box must span at least 0.1 in normalized coordinates, which
        // keeps a nearly still finger's jitter from counting as a circle.
        if (width < MIN_CIRCLE_SIZE || height < MIN_CIRCLE_SIZE) return null
        
        // The box centre serves as the circle centre, and every angle is measured around it.
        val centerX = (minX + maxX) / 2f
        val centerY = (minY + maxY) / 2f
        
        var totalAngle: Double = 0.0
        var prevAngle = atan2((history[0].y - centerY).toDouble(), (history[0].x - centerX).toDouble()).toFloat()
        
        for (i in 1 until history.size) {
            val currX = (history[i].x - centerX).toDouble()
            val currY = (history[i].y - centerY).toDouble()
            val currAngle = atan2(currY, currX).toFloat()
            
            var deltaAngle = currAngle - prevAngle
            
            // Xử lý nhảy biên -PI / PI
            while (deltaAngle <= -Math.PI) deltaAngle += Math.PI.toFloat() * 2f
            while (deltaAngle > Math.PI) deltaAngle -= Math.PI.toFloat() * 2f
            
            // After wrapping, a step from 3.1 to -3.1 adds about +0.08 instead of -6.2.
            totalAngle += deltaAngle
            prevAngle = currAngle
        }
        
        if (abs(totalAngle) > ANGLE_THRESHOLD.toDouble()) {
            // Y grows downward in image coordinates, so a positive total is clockwise as seen on
            // screen.
            val clockwise = totalAngle > 0
            
            Log.d(TAG, "DETECTED CIRCLE: CW=$clockwise, Angle=${Math.toDegrees(totalAngle)}")
            
            lastEmitTime = timestamp
            history.clear()
            
            return GestureEvent.HandCircle(isClockwise = clockwise)
        }

        return null
    }
}
