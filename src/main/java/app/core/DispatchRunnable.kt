package app.core

import android.graphics.Matrix
import android.os.SystemClock
import android.view.TextureView
import androidx.camera.core.ImageCapture
import androidx.media3.ui.PlayerView
import com.example.baseproject.databinding.FragmentRecordDetailBinding
import com.example.baseproject.presentation.screen.notification.NotificationFragment
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.presentation.template_record.template.NarutoSmokeExplosionTemplateFragment
import com.example.baseproject.presentation.template_record.template.RasenganJutsuTemplateFragment
import com.example.baseproject.presentation.template_record.template.RasenganThunderTemplateFragment
import com.google.android.material.motion.MaterialBackOrchestrator

// Runs one of several deferred actions on the target, chosen by type
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {

    override fun run() {
        when (type) {
            7 -> {
                val renderer = (target as NarutoSmokeExplosionTemplateFragment).renderer
                val smokeRenderer = renderer as? NarutoSmokeExplosionRenderer
                if (smokeRenderer != null && !smokeRenderer.isTriggered) {
                    smokeRenderer.isTriggered = true
                    // Seconds elapsed since the renderer started
                    smokeRenderer.triggerTimeSec =
                        (SystemClock.elapsedRealtimeNanos() - smokeRenderer.startTimeNanos) / 1.0E9f
                    smokeRenderer.isWaiting = false
                    smokeRenderer.particles.clear()
                }
            }
            8 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            9 -> (target as NotificationFragment).refreshUi()
            10 -> (target as ActivityRunnable).invoke()
            14 -> (target as PlayerView).invalidate()
            15 -> (target as Function0<*>).invoke()
            19 -> {
                val renderer = (target as RasenganJutsuTemplateFragment).renderer
                val jutsuRenderer = renderer as? RasenganJutsuRenderer
                if (jutsuRenderer != null) {
                    jutsuRenderer.isTriggered = true
                }
            }
            20 -> {
                val renderer = (target as RasenganThunderTemplateFragment).renderer
                val thunderRenderer = renderer as? RasenganThunderRenderer
                if (thunderRenderer != null) {
                    thunderRenderer.isTriggered = true
                }
            }
            21 -> (target as RecordDetailFragment).refreshUi()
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
