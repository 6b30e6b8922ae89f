package core

import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Gets the size of the camera frames the gesture engine analyses and keeps it on the record
 * screen (owner); in debug mode the landmark overlay scales to it. Kind 0 is the only case.
 */
class FrameSizeCallback(val owner: Any, val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val width = p1 as Int
        val height = p2 as Int
        val fragment = this.owner as BaseTemplateRecordFragment

        when {
            !fragment.isAdded || fragment.isDetached -> Unit
            else -> {
                fragment.viewWidth = width
                fragment.viewHeight = height
                if (fragment.debugEnabled) {
                    fragment._binding?.handLandmarkOverlay?.setSourceImageSize(
                        width,
                        height
                    )
                }
            }
        }
        return Unit
    }
}
