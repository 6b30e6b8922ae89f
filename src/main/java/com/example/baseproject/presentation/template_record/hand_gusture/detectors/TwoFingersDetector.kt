/*
 * Mirrors the three-finger detector but emits a TwoFingers event when the shared finger count is
 * exactly two, and null for any other count.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

class TwoFingersDetector : GestureDetector {

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        // Only single hand
        if (landmarksList.size != 1) return null

        val extended = FingerCountUtils.countExtendedFingersOneToThree(landmarksList[0])

        // A count of three falls through to null here, leaving that case to ThreeFingersDetector.
        return if (extended == 2) GestureEvent.TwoFingers() else null
    }
}
