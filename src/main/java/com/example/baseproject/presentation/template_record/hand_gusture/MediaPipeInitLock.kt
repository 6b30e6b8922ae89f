package com.example.baseproject.presentation.template_record.hand_gusture

/**
 * Shared lock so the landmarkers never create their native
 * MediaPipe graphs concurrently.
 */
object MediaPipeInitLock {
    /**
     * Both providers hold this lock only while calling createFromOptions.
     */
    val lock = Any()
}
