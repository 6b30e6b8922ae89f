/*
 * Reports an open hand when exactly one hand is present, it is not showing a 1-to-3 finger count,
 * and its normalized openness exceeds the threshold. Openness is the average wrist-to-fingertip
 * distance over the wrist-to-middle-knuckle distance, rescaled so that 0.6 maps to 0 and 1.6 maps
 * to 1. No state is kept.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.hypot

/**
 * Detect bàn tay xòe (bàn tay mở hết các ngón) với hysteresis.
 * threshold: ngưỡng trên -> coi là xòe.
 */
class OpenHandDetector(
    private val threshold: Float = 0.6f
) : GestureDetector {

    /**
     * Example: a raw ratio of 1.3 gives (1.3 − 0.6) / 1.0 = 0.7, which exceeds the default 0.6 and
     * yields HandOpened(0.7).
     */
    private fun computeHandOpenRatio(landmarks: List<NormalizedLandmark>): Float {
        if (landmarks.size < 21) return 0f
        val wrist = landmarks[0]
        val middleMcp = landmarks[9]

        // The floor of 0.001 keeps the division finite when the wrist and middle knuckle coincide.
        val handSize = hypot(
            (middleMcp.x() - wrist.x()).toDouble(),
            (middleMcp.y() - wrist.y()).toDouble()
        ).toFloat().coerceAtLeast(0.001f)

        val fingertipIndices = intArrayOf(4, 8, 12, 16, 20)
        var sumDist = 0f
        for (idx in fingertipIndices) {
            val p = landmarks[idx]
            sumDist += hypot(
                (p.x() - wrist.x()).toDouble(),
                (p.y() - wrist.y()).toDouble()
            ).toFloat()
        }
        val avgTipDist = sumDist / fingertipIndices.size

        val ratio = avgTipDist / handSize

        val closedRef = 0.6f
        val openRef = 1.6f

        val ratioNorm = ((ratio - closedRef) / (openRef - closedRef))
        return ratioNorm.coerceIn(0f, 1f)
    }

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        if (landmarksList.isEmpty() || landmarksList.size > 1) return null

        val hand = landmarksList[0]

        // 1) Nếu đang co ngón -> ĐỪNG nhận là mở tay
        val fingerCount = FingerCountUtils.countExtendedFingersOneToThree(hand)
        // A count of -1, which covers a raised pinky or no raised fingers, falls through to the
        // openness check, so a spread hand can still pass.
        if (fingerCount in 1..3) return null

        // 2) Mới tính openRatio
        val openRatio = computeHandOpenRatio(hand)
        if (openRatio > threshold) {
            return GestureEvent.HandOpened(openRatio)
        }
        return null
    }
}
