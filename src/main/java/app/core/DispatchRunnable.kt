package app.core

import android.content.SharedPreferences
import android.graphics.Matrix
import android.os.SystemClock
import android.view.TextureView
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.video.Recorder
import androidx.camera.video.internal.encoder.Encoder
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.MetadataRetrieverInternal
import androidx.media3.exoplayer.source.preload.PreCacheHelper
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.example.baseproject.databinding.FragmentRecordDetailBinding
import com.example.baseproject.presentation.screen.notification.NotificationFragment
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.presentation.template_record.template.NarutoSmokeExplosionTemplateFragment
import com.example.baseproject.presentation.template_record.template.RasenganJutsuTemplateFragment
import com.example.baseproject.presentation.template_record.template.RasenganThunderTemplateFragment
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.android.material.search.SearchBar
import com.google.android.material.timepicker.MaterialTimePicker
import com.my.target.common.MyTargetContentProvider
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.view.ScarBannerContainer
import java.util.ArrayDeque

// Runs one of several deferred actions on the target, chosen by type
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {

    override fun run() {
        when (type) {
            0 -> MaterialTimePicker.c(target as MaterialTimePicker)
            1 -> MaxAdPlacer.c(target as MaxAdPlacer)
            2 -> MaxAdViewImpl.i(target as MaxAdViewImpl)
            3 -> MaxNativeAdView.c(target as MaxNativeAdView)
            4 -> MessagingServiceImpl.c(target as AppLovinCommunicatorMessage)
            5 -> MetadataRetrieverInternal.h(target as MetadataRetrieverInternal)
            6 -> (target as MyTargetContentProvider).a()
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
            10 -> DeferredAction.perform(target as DeferredAction)
            11 -> (target as io.reactivex.rxjava3.disposables.a).dispose()
            12 -> PlaybackVideoGraphWrapper.b(target as PlaybackVideoGraphWrapper)
            13 -> PlayerControlView.b(target as PlayerControlView)
            14 -> (target as PlayerView).invalidate()
            15 -> (target as Function0<*>).invoke()
            16 -> PreCacheHelper.a(target as PreCacheHelper)
            17 -> (target as Preview).notifyReset()
            18 -> ProcessLifecycleOwner.a(target as ProcessLifecycleOwner)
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
            23 -> Recorder.c(target as Encoder)
            24 -> (target as Function0<*>).invoke()
            25 -> ScarBannerContainer.a(target as ScarBannerContainer)
            26 -> (target as ImageCapture.ScreenFlashListener).onCompleted()
            27 -> SearchBar.b(target as SearchBar)
            28 -> {
                val preferenceQueue = target as PreferenceQueue
                synchronized(preferenceQueue.queue as ArrayDeque<*>) {
                    val editor = (preferenceQueue.preferences as SharedPreferences).edit()
                    val key = preferenceQueue.key as String
                    val builder = StringBuilder()
                    for (item in preferenceQueue.queue as ArrayDeque<*>) {
                        builder.append(item as String)
                        builder.append(preferenceQueue.separator as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            else -> ShowOperationState.a(target as ShowOperationState)
        }
    }
}
