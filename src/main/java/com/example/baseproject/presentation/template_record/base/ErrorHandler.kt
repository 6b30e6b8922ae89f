package com.example.baseproject.presentation.template_record.base

/**
 * The recording encoder's callback to its screen: a start failure is reported to the user, and a
 * finished file (posted by the encoder as TaskRunner2 kind 7) reaches [listener]'s
 * onEncoderStopped.
 */
class ErrorHandler(val listener: BaseTemplateRecordFragment) {
    fun onError(error: Exception) {
        RecordingStartFailureReporter(listener).onRecordingStartFailed(error)
    }
}
