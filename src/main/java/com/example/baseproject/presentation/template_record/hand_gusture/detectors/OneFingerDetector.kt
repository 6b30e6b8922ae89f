/*
 * Emits OneFinger only when exactly one hand is present and FingerCountUtils reports exactly one
 * of the index, middle or ring fingers raised with the pinky down; any other case returns null.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

class OneFingerDetector : GestureDetector {
    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {
        if (landmarksList.size != 1) return null

        val fingerCount = FingerCountUtils.countExtendedFingersOneToThree(landmarksList[0])
        return if (fingerCount == 1) GestureEvent.OneFinger() else null
    }
}
