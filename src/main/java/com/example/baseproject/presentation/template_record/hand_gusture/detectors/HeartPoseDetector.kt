/*
 * Detects a two-hand heart pose in the first two hands of a frame. It divides the thumb-tip gap
 * and the index-tip gap between the hands by the wrist-to-wrist gap, so the test does not depend
 * on distance from the camera. No state is kept between calls.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.hypot

class HeartPoseDetector : GestureDetector {
    // ngưỡng có thể normalize theo handSize vì bàn tay tới gần - xa sẽ làm thay đổi khoảng giữa 2 tay
    private fun isHeartPose(
        landmarks1: List<NormalizedLandmark>,
        landmarks2: List<NormalizedLandmark>
    ): Boolean {

        if (landmarks1.size < 21 || landmarks2.size < 21) return false

        val d0 = distance(landmarks1[0], landmarks2[0])
        // Nearly coincident wrists are rejected, which avoids dividing by a value near zero.
        if (d0 <= 0.001f) return false

        val dThumb = distance(landmarks1[4], landmarks2[4])
        val dIndex = distance(landmarks1[8], landmarks2[8])

        // Example: wrists 0.40 apart with thumbs 0.15 apart give 0.375, which passes; index tips
        // 0.24 apart give 0.6, which fails.
        val rThumb = dThumb / d0
        val rIndex = dIndex / d0

        // Ngưỡng tương đối
        val thumbClose = rThumb < 0.45f
        val indexClose = rIndex < 0.55f
        return thumbClose && indexClose
    }

    private fun distance(
        a: NormalizedLandmark,
        b: NormalizedLandmark
    ): Float {
        val dx = a.x() - b.x()
        val dy = a.y() - b.y()
        return hypot(dx.toDouble(), dy.toDouble()).toFloat()
    }

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        // Hands beyond the first two are ignored.
        if (landmarksList.size < 2) return null

        return if (isHeartPose(landmarksList[0], landmarksList[1])) {
            GestureEvent.HeartDetected(true)
        } else {
            null
        }
    }
}
