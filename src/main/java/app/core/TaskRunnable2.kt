package app.core

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Handler
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraPresenceProvider
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.camera.video.internal.encoder.EncoderImpl
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentTransitionImpl
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.Observer
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.KeyRequestInfo
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable

import com.airbnb.lottie.LottieAnimationView
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.impl.sdk.AppLovinError
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.HandTextRenderer
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.my.tracker.campaign.CampaignService
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.vungle.ads.internal.downloader.DownloadRequest

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlin.jvm.internal.Ref

/**
 * Runnable whose behaviour is chosen by type. Each branch casts target, argument and extra to its
 * own types, so a mismatch throws ClassCastException from run.
 */
class TaskRunnable2 : Runnable {
    val type: Int
    val target: Any?
    val extra: Any?
    val argument: Any?

    constructor(encoder: EncoderImpl?, buffers: ArrayList<*>?, callback: Runnable?) {
        this.type = 28
        this.target = encoder
        this.extra = buffers
        this.argument = callback
    }

    constructor(target: Any?, argument: Any?, type: Int, extra: Any?) {
        this.type = type
        this.target = target
        this.argument = argument
        this.extra = extra
    }

    /**
     * The parameter order differs from the other constructors: the list goes to extra, not target.
     */
    constructor(list: ArrayList<*>?, target: Any?, argument: Any?, type: Int) {
        this.type = type
        this.extra = list
        this.target = target
        this.argument = argument
    }

    private fun reportProductInfo() {
        com.my.tracker.obfuscated.d.c(target as com.my.tracker.obfuscated.d, argument as ProductInfoReq, extra as ArrayList<*>)
    }

    private fun reportProductInfoResult() {
        com.my.tracker.obfuscated.d.b(target as com.my.tracker.obfuscated.d, argument as ProductInfoResult, extra as List<*>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any type not listed, including negatives and values above 28, falls through to intent
        // handling.
        when (type) {
            0 -> reportProductInfo()
            1 -> reportProductInfoResult()
            2 -> AppLovinAdServiceImpl.d(target as AppLovinAdServiceImpl, extra as AppLovinAd, argument as AppLovinAdLoadListener)
            3 -> AppLovinAdServiceImpl.b(target as AppLovinAdServiceImpl, argument as AppLovinError, extra as AppLovinAdLoadListener)
            4 -> AssetDownloader.startDownload(target as AssetDownloader, argument as DownloadRequest, extra as AssetDownloadListener)
            5 -> AudioRendererEventListener.EventDispatcher.i(target as AudioRendererEventListener.EventDispatcher, argument as Format, extra as DecoderReuseEvaluation)
            6 -> AudioSource.b(target as AudioSource, argument as Executor, extra as AudioSource.AudioSourceCallback)
            7 -> AudioTrackAudioOutput.a(target as AudioTrack, argument as Handler, extra as ListenerSet<*>)
            8 -> BasePreloadManager.e(target as BasePreloadManager<*>, argument as MediaItem, extra as MediaSource)
            9 -> BasePreloadManager.c(target as BasePreloadManager<*>, argument as MediaItem, extra as PreloadError)
            10 -> {
                val playbackState = (target as BaseSocialVideoFragment).playerViewModel.player.playbackState
                val animationView = extra as LottieAnimationView?
                if (playbackState != 2) {
                    if (playbackState == 3 || playbackState == 4) {
                        // Throws NullPointerException if extra was null.
                        animationView!!.hide()
                    }
                } else {
                    (argument as ImageView).hide()
                    animationView!!.show()
                }
            }
            11 -> {
                val points = target as FloatArray?
                val fragment = argument as BaseTemplateRecordFragment
                // Only the active renderer's type is checked; the mapped points are not applied.
                if (points != null) {
                    // points needs at least two values, read as x then y.
                    val point = fragment.normalizeTouchPoint(points[0], points[1])
                    fragment.activeRenderer as HandTextRenderer
                    (point.first as Number).toFloat()
                    (point.second as Number).toFloat()
                } else {
                    fragment.activeRenderer as HandTextRenderer
                }
                val landmark = extra as NormalizedLandmark?
                if (landmark != null) {
                    val point = fragment.normalizeTouchPoint(landmark.x(), landmark.y())
                    fragment.activeRenderer as HandTextRenderer
                    (point.first as Number).toFloat()
                    (point.second as Number).toFloat()
                } else {
                    fragment.activeRenderer as HandTextRenderer
                }
            }
            12 -> {
                val fragment = target as BaseTemplateRecordFragment
                val future = argument as Future<*>?
                val processCameraProvider = try {
                    // get blocks the thread running this task until the provider is ready.
                    future!!.get() as ProcessCameraProvider?
                } catch (e: Exception) {
                    e.printStackTrace()
                    val context = fragment.context
                    if (context != null) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "Camera initialization failed or no camera available.", 0).show()
                    }
                    return
                }
                // Assigned even when null, which clears any earlier provider.
                fragment.cameraProvider = processCameraProvider
                if (processCameraProvider != null) {
                    try {
                        // A failure here is ignored so the old analysis is always dropped before a
                        // new one is built.
                        fragment.imageAnalysis?.clearAnalyzer()
                    } catch (ignored: Exception) {
                    }
                    fragment.imageAnalysis = null
                    // In CameraX, 1 is AspectRatio.RATIO_16_9. This matches the 640x360 and
                    // 320x180 analysis sizes.
                    val preview = Preview.Builder().setTargetAspectRatio(1).build()
                    if (fragment.renderer != null) {
                        // extra must be a Context. Without a renderer the preview gets no surface
                        // provider.
                        preview.setSurfaceProvider(PreviewSurfaceProvider(fragment, extra as Context))
                    }
                    val executorService = fragment.analysisExecutor
                    // A shut-down executor rejects tasks, so a fresh single-thread one replaces
                    // it.
                    if (executorService == null || executorService.isShutdown) {
                        fragment.analysisExecutor = Executors.newSingleThreadExecutor()
                    }
                    val analysisExecutor = fragment.analysisExecutor!!
                    val executor = AnalyzerExecutor(analysisExecutor, 0)
                    val multiCallbackAdapter = MultiCallbackAdapter(fragment, 10)
                    var imageAnalysis: ImageAnalysis = BaseTemplateRecordFragment.buildImageAnalysis(executor, multiCallbackAdapter, Size(640, 360))
                    fragment.imageAnalysis = imageAnalysis
                    try {
                        // unbindAll runs first so use cases from an earlier run are not still
                        // bound when binding again.
                        processCameraProvider.unbindAll()
                        processCameraProvider.bindToLifecycle(fragment.viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis)
                    } catch (e: Exception) {
                        // Retry with a smaller analysis resolution.
                        try {
                            imageAnalysis.clearAnalyzer()
                            // 320x180 halves each side of 640x360. It keeps 16:9 at a quarter of
                            // the pixels.
                            imageAnalysis = BaseTemplateRecordFragment.buildImageAnalysis(executor, multiCallbackAdapter, Size(320, 180))
                            fragment.imageAnalysis = imageAnalysis
                            processCameraProvider.unbindAll()
                            processCameraProvider.bindToLifecycle(fragment.viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis)
                        } catch (e1: Exception) {
                            // If the retry also fails, nothing stays bound. Both stack traces are
                            // printed, the first failure first.
                            e.printStackTrace()
                            e1.printStackTrace()
                        }
                    }
                }
            }
            13 -> BufferedAudioStream.e(target as BufferedAudioStream, argument as AudioStream.AudioStreamCallback, extra as Executor)
            14 -> Camera2CameraControlImpl.j(target as Camera2CameraControlImpl, argument as Executor, extra as CameraCaptureCallback)
            15 -> CameraPresenceProvider.c(extra as ArrayList<*>, target as Observer<*>, argument as String)
            16 -> CampaignService.a(target as CampaignService, argument as String, extra as com.appsflyer.a)
            17 -> CancelWorkRunnable.a(target as WorkDatabase, argument as String, extra as WorkManagerImpl)
            18 -> (target as BiConsumer<String, FirstStepResult>).accept(argument as String, extra as FirstStepResult)
            19 -> {
                val viewGroup = argument as ViewGroup?
                val view = extra as View?
                val booleanRef = target as Ref.BooleanRef
                // The shared flag allows at most one successful removal. It is set only after
                // removeView returns, so a failed attempt can be retried.
                if (!booleanRef.element) {
                    try {
                        // A null viewGroup throws here and is swallowed, leaving the flag false.
                        viewGroup!!.removeView(view)
                        booleanRef.element = true
                    } catch (ignored: Exception) {
                    }
                }
            }
            20 -> AdLoader.Callbacks.notifyLoadFailed(target as AdLoader, argument as Throwable, extra as AdPlacement2)
            21 -> AdLoader.Callbacks.notifyLoaded(target as AdLoader, argument as AdPlacement2, extra as LoadedAd)
            22 -> DefaultSpecialEffectsController.c(extra as ArrayList<*>, target as SpecialEffectsController.Operation, argument as DefaultSpecialEffectsController)
            23 -> DefaultSpecialEffectsController.i(target as FragmentTransitionImpl, argument as View, extra as Rect)
            24 -> DefaultSurfaceProcessor.m(target as DefaultSurfaceProcessor, argument as Runnable, extra as Runnable)
            25 -> DrmSessionEventListener.EventDispatcher.d(target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener, extra as Exception)
            26 -> DrmSessionEventListener.EventDispatcher.f(target as DrmSessionEventListener.EventDispatcher, argument as DrmSessionEventListener, extra as KeyRequestInfo)
            27 -> DualSurfaceProcessor.a(target as DualSurfaceProcessor, argument as Runnable, extra as Runnable)
            28 -> EncoderImpl.p(target as EncoderImpl, extra as ArrayList<*>, argument as Runnable)
            else -> {
                val intent = argument as Intent
                val taskCompletionSource = extra as TaskCompletionSource<Void?>
                val intentHandler = target as IntentHandler
                try {
                    intentHandler.handleIntent(intent)
                } finally {
                    taskCompletionSource.setResult(null)
                }
            }
        }
    }
}
