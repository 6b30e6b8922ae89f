package app.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Touches on a template's GL surface, for a template that records without the camera: the finger
 * stands in for the fingertip the hand tracker reports, handed to the renderer on the GL thread as
 * a touch point (0..1 across the surface); lifting it tells the renderer the point is gone.
 */
class GlSurfaceTouchListener(
    private val fragment: BaseTemplateRecordFragment,
    private val binding: FragmentTemplateRecordBinding,
    private val kind: Int
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val surface = binding.glSurfaceView
        if (surface.width <= 0 || surface.height <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val x = (event.x / surface.width).coerceIn(0f, 1f)
                val y = (event.y / surface.height).coerceIn(0f, 1f)
                surface.queueEvent(TouchPointQueueEventRunnable(fragment, Pair(x, y), 1))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                surface.queueEvent(TouchResetQueueEventRunnable(fragment, 1))
        }
        return true
    }
}
