package app.core

import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Hands one frame's landmarks to the record screen's renderer on the GL thread. Kind 4 carries
 * every hand: the renderer gets the landmarks, and hears when no hand is left (the hand count
 * reaches it from the screen's hand-count listener). Kind 5 carries the first hand, which means a
 * hand is in view.
 */
class GLSurfaceViewQueueEventRunnable(
    private val fragment: BaseTemplateRecordFragment,
    private val landmarks: List<*>,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val renderer = fragment.surfaceRenderer ?: return
        when (kind) {
            4 -> {
                renderer.onHandLandmarks(landmarks)
                if (landmarks.isEmpty()) renderer.onNoHands()
            }
            else -> renderer.onHandVisibilityChanged(landmarks.isNotEmpty())
        }
    }
}
