package app.core

import com.google.mediapipe.tasks.core.ErrorListener

/** The selfie segmenter's error listener: a segmentation error goes to its frame processor. */
class SegmenterErrorListener(private val segmenter: SelfieSegmenter) : ErrorListener {
    override fun onError(e: RuntimeException) {
        segmenter.callback?.onError("Segment error: ${e.message}")
    }
}
