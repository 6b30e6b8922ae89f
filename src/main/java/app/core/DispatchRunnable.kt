package app.core

import android.graphics.Matrix
import android.view.TextureView
import androidx.camera.core.ImageCapture
import androidx.media3.ui.PlayerView
import com.example.baseproject.databinding.FragmentRecordDetailBinding
import com.example.baseproject.presentation.screen.notification.NotificationFragment
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.presentation.template_record.template.NarutoSmokeExplosionTemplateFragment
import com.google.android.material.motion.MaterialBackOrchestrator

// Runs one of several deferred actions on the target, chosen by type
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {

    override fun run() {
        when (type) {
            // The smoke burst: the template's renderer is SmokeRenderer, whose trigger the fragment
            // calls as onHandVanishTriggered.
            7 -> ((target as NarutoSmokeExplosionTemplateFragment).activeRenderer as? SmokeRenderer)
                ?.onHandVanishTriggered()
            8 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            9 -> (target as NotificationFragment).render()
            10 -> (target as ActivityRunnable).invoke()
            14 -> (target as PlayerView).invalidate()
            15 -> (target as Function0<*>).invoke()
            // 19 and 20 set the trigger of RasenganJutsuRenderer and RasenganThunderRenderer, which
            // exist nowhere (the two templates create HandGestureRenderer and HandEffectRenderer2,
            // which have no trigger).
            21 -> (target as RecordDetailFragment).postLayoutUpdate()
            22 -> {
                val videoViewHorizontal: TextureView = (target as FragmentRecordDetailBinding).videoViewHorizontal
                val width = videoViewHorizontal.width.toFloat()
                val height = videoViewHorizontal.height.toFloat()
                if (width > 0f && height > 0f) {
                    // Rotate the video by -90 degrees around the view centre and fit it to the view
                    val matrix = Matrix()
                    val centerX = width / 2.0f
                    val centerY = height / 2.0f
                    matrix.reset()
                    matrix.postRotate(-90.0f, centerX, centerY)
                    matrix.postScale(width / height, height / width, centerX, centerY)
                    videoViewHorizontal.setTransform(matrix)
                    videoViewHorizontal.invalidate()
                    videoViewHorizontal.requestLayout()
                }
            }
            24 -> (target as Function0<*>).invoke()
            26 -> (target as ImageCapture.ScreenFlashListener).onCompleted()
            else -> throw IllegalArgumentException("type $type")
        }
    }
}
