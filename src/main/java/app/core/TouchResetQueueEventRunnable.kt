package app.core

import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Tells the renderer on the GL thread that a hand it was following is gone: mode 1 the first
 * hand, mode 2 the second.
 */
class TouchResetQueueEventRunnable(
    private val fragment: BaseTemplateRecordFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        val renderer = fragment.surfaceRenderer ?: return
        if (mode == 1) renderer.onHandVisibilityChanged(false) else renderer.onHand2Closed(0f)
    }
}
