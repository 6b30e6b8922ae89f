/*
 * Reports a three-finger gesture when exactly one hand is seen and FingerCountUtils counts three
 * extended fingers on it; otherwise it returns null.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

class ThreeFingersDetector : GestureDetector {

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        // No hands or several hands both yield null, which also guarantees that index 0 below
        // exists.
        if (landmarksList.size != 1) return null

        val extended = FingerCountUtils.countExtendedFingersOneToThree(landmarksList[0])

        return if (extended == 3) GestureEvent.ThreeFingers() else null
    }
}
