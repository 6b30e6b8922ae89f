package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.hypot

/**
 * Detect nắm tay (bàn tay nắm (đóng) hết vào trong).
 * Dùng tỷ lệ mở để hysteresis với OpenHandDetector.
 */
class ClosedHandDetector(
    private val threshold: Float = 0.7f // dưới -> coi là nắm tay
) : GestureDetector {

    /**
     * Maps the mean wrist-to-fingertip distance, divided by the wrist-to-middle-MCP length, onto
     * 0..1 between 0.5 and 1.5. For example, a raw ratio of 1.2 gives 0.7.
     */
    private fun computeHandOpenRatio(landmarks: List<NormalizedLandmark>): Float {
        // A hand with fewer than 21 landmarks scores 0 and so reports as closed.
        if (landmarks.size < 21) return 0f

        val wrist = landmarks[0]
        val middleMcp = landmarks[9]
        // Floored at 0.001 so the division below never divides by zero.
        val handSize = hypot(
            (middleMcp.x() - wrist.x()).toDouble(),
            (middleMcp.y() - wrist.y()).toDouble()
        ).toFloat().coerceAtLeast(0.001f)

        // fingertips: thumb(4), index(8), middle(12), ring(16), pinky(20)
        val fingertipIndices = intArrayOf(4, 8, 12, 16, 20)

        var sumDist = 0f
        for (idx in fingertipIndices) {
            val p = landmarks[idx]
            val d = hypot(
                (p.x() - wrist.x()).toDouble(),
                (p.y() - wrist.y()).toDouble()
            ).toFloat()
            sumDist += d
        }
        val avgTipDist = sumDist / fingertipIndices.size

        val ratio = avgTipDist / handSize

        val closedRef = 0.5f
        val openRef = 1.5f

        val ratioNorm = ((ratio - closedRef) / (openRef - closedRef))
        return ratioNorm.coerceIn(0f, 1f)
    }

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        // Only exactly one hand is judged; no hand or several hands yield no event.
        if (landmarksList.isEmpty() || landmarksList.size > 1) return null

        val hand = landmarksList[0]
        val openRatio = computeHandOpenRatio(hand)

        // nếu ratio nhỏ dưới threshold => bàn tay nắm (đóng) lại
        if (openRatio < threshold) {
            return GestureEvent.HandClosed(openRatio)
        }
        return null
    }
}
