/*
 * Contract that maps nested lists of normalized landmarks to an optional GestureEvent.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

interface GestureDetector {
    fun detect(landmarks: List<List<NormalizedLandmark>>): GestureEvent?
}
