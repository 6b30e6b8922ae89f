package app.core

import android.view.ViewTreeObserver
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * On every layout pass of the record screen: remembers the sizes of the camera card (camera mode)
 * and of the full preview (other modes), which map hand points onto the preview, and refits the
 * camera crop and the landmark overlay.
 */
class GlobalLayoutListener(
    private val fragment: BaseTemplateRecordFragment,
    private val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (!fragment.isAdded || fragment.view == null) return
        val binding = fragment.binding
        fragment.mainViewWidth = binding.cameraGroup.width
        fragment.mainViewHeight = binding.cameraGroup.height
        fragment.altViewWidth = binding.root.width
        fragment.altViewHeight = binding.root.height
        fragment.updateCameraRect()
        fragment.updateOverlayRect()
    }
}
