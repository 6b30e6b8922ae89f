/*
 * Counts raised index, middle and ring fingers on one hand from its 21 MediaPipe landmarks, using
 * only their vertical positions. Each fingertip must sit above its middle joint by a margin that
 * scales with the wrist-to-middle-knuckle height, so the test adapts to how far the hand is from
 * the camera. A raised pinky vetoes the whole result.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.abs

object FingerCountUtils {

    /**
     * The comparison is strict, so a tip level with its joint, or still within the margin, counts
     * as bent.
     */
    private fun isExtended(
        tipY: Float,
        pipY: Float,
        yMargin: Float
    ): Boolean {
        // Y nhỏ hơn = cao hơn
        return tipY < (pipY - yMargin)
    }

    /**
     * Trả về số ngón duỗi (trỏ, giữa, áp út) nếu từ 1 đến 3.
     *
     * Return:
     *  -1 -> ngón út duỗi hoặc số ngón ngoài khoảng 1..3
     *   0 -> không đủ 21 landmark
     */
    fun countExtendedFingersOneToThree(landmarks: List<NormalizedLandmark>): Int {
        if (landmarks.size < 21) return 0

        val wrist = landmarks[0]
        val middleMcp = landmarks[9]

        // Example: wrist y 0.80 and middle knuckle y 0.60 give yScale 0.20 and a margin of 0.05;
        // if the hand is turned sideways and the span shrinks, the 0.05 floor keeps the margin at
        // no less than 0.0125.
        val yScale = abs(middleMcp.y() - wrist.y()).coerceAtLeast(0.05f)
        val yMargin = 0.25f * yScale

        val indexExt = isExtended(
            tipY = landmarks[8].y(),
            pipY = landmarks[6].y(),
            yMargin = yMargin
        )
        val middleExt = isExtended(
            tipY = landmarks[12].y(),
            pipY = landmarks[10].y(),
            yMargin = yMargin
        )
        val ringExt = isExtended(
            tipY = landmarks[16].y(),
            pipY = landmarks[14].y(),
            yMargin = yMargin
        )
        val pinkyExt = isExtended(
            tipY = landmarks[20].y(),
            pipY = landmarks[18].y(),
            yMargin = yMargin
        )

        // This early return means a fully open hand never yields a count.
        if (pinkyExt) return -1

        val thumbTip = landmarks[4]
        val thumbIp = landmarks[2]
        val thumbDx = abs(thumbTip.x() - thumbIp.x())
        val handWidth = abs(middleMcp.x() - wrist.x())

        val fingers = listOf(indexExt, middleExt, ringExt)
        val count = fingers.count { it }

        // Zero raised fingers also falls through to -1, so 0 is returned only for too few
        // landmarks.
        return if (count in 1..3) {
            count
        } else {
            -1
        }
    }
}
