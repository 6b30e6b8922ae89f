package app.core

import com.google.mediapipe.tasks.core.ErrorListener

/** The selfie segmenter's error listener: a segmentation error goes to its frame processor. */
class ErrorListener2(private val segmenter: SelfieSegmenter) : ErrorListener {
    override fun onError(e: RuntimeException) {
        segmenter.callback?.onError("Segment error: ${e.message}")
    }
}
