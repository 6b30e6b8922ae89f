package com.example.baseproject.presentation.template_record.base

/**
 * The recording encoder's callback to its screen: a start failure is reported to the user, and a
 * finished file reaches [listener]'s onEncoderStopped (the encoder posts it to the main thread).
 */
class ErrorHandler(val listener: BaseTemplateRecordFragment) {
    fun onError(error: Exception) {
        RecordingStartFailureReporter(listener).onRecordingStartFailed(error)
    }
}
