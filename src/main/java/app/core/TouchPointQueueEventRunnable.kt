package app.core

import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Moves the renderer's touch point to a fingertip (modes 0 and 1: the index tip, for a text
 * renderer or any other) or to the palm (mode 2), in preview coordinates, on the GL thread.
 */
class TouchPointQueueEventRunnable(
    private val fragment: BaseTemplateRecordFragment,
    private val point: Pair<Float, Float>,
    private val mode: Int,
) : Runnable {
    override fun run() {
        fragment.surfaceRenderer?.onPanMoved(point.first, point.second)
    }
}
