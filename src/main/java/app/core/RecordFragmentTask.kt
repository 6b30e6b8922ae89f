package app.core

import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.HandTextRenderer

/**
 * Runs one of the fragment's posted actions, selected by [kind].
 */
class RecordFragmentTask(
  val fragment: BaseTemplateRecordFragment,
  val kind: Int,
) : Runnable {

  override fun run() {
    when (kind) {
      // Safe call: kinds 0 and 4 do nothing while surfaceRenderer is null.
      0 -> fragment.surfaceRenderer?.onGestureReset()
      1 -> {
        // Fails fast when the active renderer is not a HandTextRenderer.
        fragment.activeRenderer as HandTextRenderer
        fragment.activeRenderer as HandTextRenderer
      }
      // Same fail-fast check as kind 1.
      2 -> {
        fragment.activeRenderer as HandTextRenderer
        fragment.activeRenderer as HandTextRenderer
      }
      3 -> {
        fragment.actionRunnable = null
        fragment.startActionSequence()
      }
      4 -> fragment.surfaceRenderer?.onTwoFingers()
      // Kinds 5, 6 and any unknown value all call countDownModelReady.
      5 -> fragment.countDownModelReady()
      6 -> fragment.countDownModelReady()
      else -> fragment.countDownModelReady()
    }
  }
}
