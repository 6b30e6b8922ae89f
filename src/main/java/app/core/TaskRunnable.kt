package app.core

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.RectF
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.ValueCallback
import android.widget.ImageView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProcessor
import androidx.camera.core.Preview
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.room.QueryInterceptorDatabase
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper

import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.example.baseproject.databinding.FragmentLanguageBinding
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.firebase.crashlytics.internal.common.Utils
import com.sdk.android_xcore.iaa.ADSManager
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import com.vungle.ads.internal.downloader.DownloadRequest

import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Deferred task that runs one of several actions, chosen by [taskId], on the captured
 * [first], [second] and [third] values.
 */
class TaskRunnable(
    val second: Any?,
    val first: Any?,
    val taskId: Int,
    val third: Any?,
) : Runnable {

    /**
     * The fragment becomes second and the image view first, because the primary constructor takes
     * second before first.
     */
    constructor(imageView: ImageView, targetRect: RectF, fragment: GuideHandActionFragment) :
        this(fragment, imageView, 1, targetRect)

    /**
     * settableFuture fills second and future fills first, the order task 24 casts them back in.
     */
    constructor(
        future: CameraProviderFuture<*>,
        settableFuture: com.google.common.util.concurrent.g<*>,
        transform: FutureTransform,
    ) : this(settableFuture, future, 24, transform)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts first, second and third to the types it expects. An id paired with the
        // wrong payload fails with ClassCastException inside run. Any id outside 0 to 28 falls
        // through to the final branch.
        when (taskId) {

            // Binds the front camera to the preview and the hand analysis use case
            0 -> {
                val future = first as CameraProviderFuture<*>
                val activity = second as GuideHandActionFragment
                @Suppress("UNCHECKED_CAST")
                val previewView = third as PreviewView

                // A null provider is still stored on the fragment, and then no use case is bound.
                val provider = future.get() as ProcessCameraProvider?
                activity.cameraProvider = provider
                provider?.let { boundProvider ->
                    activity.preview = Preview.Builder().build().apply {
                        setSurfaceProvider(previewView.surfaceProvider)
                    }
                    // Reuse the executor unless it is missing or shut down
                    val executor = activity.cameraExecutor.let {
                        // A replacement executor is written back to the fragment, so later binds
                        // reuse it instead of creating another thread.
                        if (it == null || it.isShutdown) {
                            Executors.newSingleThreadExecutor()
                                .also { new -> activity.cameraExecutor = new }
                        } else it
                    }
                    val limitedExecutor = AnalyzerExecutor(executor, 1)
                    val analyzer = GuideHandActionListener(activity)
                    val lowRes = Size(320, 240)
                    // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so a
                    // slow analyzer lags instead of queueing frames.
                    activity.imageAnalysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setBackgroundExecutor(limitedExecutor)
                        .setTargetResolution(lowRes)
                        .build()
                        .also {
                            it.setAnalyzer(limitedExecutor, analyzer)
                        }
                    // Bind use cases safely
                    try {
                        // Clears any earlier binding first, so the same preview and analysis can
                        // be bound again when this task reruns.
                        boundProvider.unbindAll()
                        boundProvider.bindToLifecycle(
                            activity.viewLifecycleOwner,
                            CameraSelector.DEFAULT_FRONT_CAMERA,
                            activity.preview,
                            activity.imageAnalysis
                        )
                    } catch (e: Exception) {
                        // Fallback: rebuild the analysis use case and bind once more
                        try {
                            // The old analysis use case loses its analyzer before being replaced.
                            // The new one uses the same 320x240 target and executor.
                            activity.imageAnalysis?.clearAnalyzer()
                            val lowerRes = Size(320, 240)
                            activity.imageAnalysis = ImageAnalysis.Builder()
                                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                .setBackgroundExecutor(limitedExecutor)
                                .setTargetResolution(lowerRes)
                                .build()
                                .also {
                                    it.setAnalyzer(limitedExecutor, analyzer)
                                }
                            boundProvider.unbindAll()
                            boundProvider.bindToLifecycle(
                                activity.viewLifecycleOwner,
                                CameraSelector.DEFAULT_FRONT_CAMERA,
                                activity.preview,
                                activity.imageAnalysis
                            )
                        } catch (e2: Exception) {
                            // Both exceptions are printed only when the retry also fails. If the
                            // retry succeeds, the first failure is not reported.
                            e.printStackTrace()
                            e2.printStackTrace()
                        }
                    }
                }
            }

            // Sways the hand image horizontally across the target area
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val imageView = first as ImageView
                val activity = second as GuideHandActionFragment
                @Suppress("UNCHECKED_CAST")
                val targetRect = third as RectF

                val containerWidth = imageView.width.toFloat()
                // Ensure width is measured, if not, reschedule
                if (containerWidth == 0f || imageView.height == 0) {
                    // Returns without creating an animator. The posted task runs 100 ms later,
                    // when the view has had a chance to be measured.
                    imageView.postDelayed(FragmentTask(activity, 24), 100)
                    return
                }
                targetRect.centerX()
                // Calculate horizontal translation range based on container width and target rectangle
                val targetWidth = targetRect.width()
                // If image is smaller than target rect, we can move it to cover the whole rect
                // If image is larger, we move it within the image bounds or a smaller range
                val moveRange = if (containerWidth < targetWidth) {
                    (targetWidth - containerWidth) / 2f
                } else {
                    containerWidth * 0.22f // Oscillation range
                }

                // Example: a 200 px view over a 300 px target moves 50 px each way. A 400 px view
                // over that target moves 88 px each way. The animation runs from -range to +range
                // and jumps back each cycle because of RESTART.
                activity.translationAnimator = ObjectAnimator.ofFloat(imageView, "translationX", -moveRange, moveRange).apply {
                    duration = 1800L
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                }
                // The animator is stored on the fragment even when the view is hidden, but it
                // starts only while the view is visible.
                if (imageView.visibility == View.VISIBLE) activity.translationAnimator?.start()
            }

            2 -> {
                val actions = first as List<*>
                val manager = second as HandGestureManager
                val landmarks = third as List<*>
                HandGestureManager.dispatchHandResults(manager, actions, landmarks)
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val executor = first as Executor
                val receiver = second as ImageCapture
                @Suppress("UNCHECKED_CAST")
                val callback = third as ImageCapture.OnImageCapturedCallback
                ImageCapture.d(receiver, executor, callback)
            }

            4 -> {
                val host = first as CallbackHost
                val text = second as String
                val callback = third as Function1<Any?, Unit>
                CallbackHost.invokeCallback(text, host, callback)
            }

            5 -> {
                val request = first as ImageProcessor.Request
                val processor = second as InternalImageProcessor
                val completer = third as CallbackToFutureAdapter.Completer<Void>
                InternalImageProcessor.b(processor, request, completer)
            }

            6 -> {
                val activity = first as FragmentActivity
                val fragment = second as LanguageFragment
                @Suppress("UNCHECKED_CAST")
                val type = third as String

                (fragment.binding as FragmentLanguageBinding?)?.let {
                    val manager = ADSManager.instance
                    val adsSpaceListener = SpaceAdsListener(fragment, type, 15)
                    manager.showSpaceAdsCircle(activity, it.nativeAds, type, adsSpaceListener)
                }
            }

            7 -> {
                val error = first as UnityAds.UnityAdsLoadError
                @Suppress("UNCHECKED_CAST")
                val messageString = third as String
                val loadListener = second as LoadOperationState
                LoadOperationState.b(loadListener, error, messageString)
            }

            8 -> {
                val show = second as MaxAdViewImpl
                val adItem = first as com.applovin.impl.mediation.ads.a.a
                @Suppress("UNCHECKED_CAST")
                val nativeApi = third as com.applovin.impl.mediation.d.b
                MaxAdViewImpl.c(show, adItem, nativeApi)
            }

            // Stores the new queue and refreshes the tracker state
            9 -> {
                val overlay = second as QueueUpdateHandler
                @Suppress("UNCHECKED_CAST")
                val list = (first as QueueSource).currentQueue()

                val beacon = overlay.collector
                // Throws NullPointerException if the collector has no state yet.
                val evalCtx = beacon.state!!
                val session = beacon.tracker

                // The queue is always replaced. head and preferred change only for a non-empty
                // list, so an empty list keeps the previous head and preferred item.
                session.queue = ImmutableList.t(list)
                if (list.isNotEmpty()) {
                    session.head = list[0] as QueueItem
                    session.preferred = third as QueueItem
                }

                // An existing current item is kept. It is looked up only when none is set, using
                // the head chosen above.
                if (session.current == null) {
                    session.current = QueueTracker.findCurrent(
                        evalCtx,
                        session.queue as ImmutableList<QueueItem>?,
                        session.head as QueueItem?,
                        session.context as QueueContext?
                    )
                }

                // Runs on every update, even when the queue is empty.
                session.update((evalCtx as SnapshotProvider).snapshot())
            }

            10 -> {
                val connectionsToAds = first as QueueEventListener
                @Suppress("UNCHECKED_CAST")
                val conn = third as EventData
                val liveCallback = second as IndexedItem
                connectionsToAds.dispatch(liveCallback.index, liveCallback.item, conn)
            }

            11 -> {
                val onAdResponse = second as EventForwarder
                val pair = first as Pair<*, *>
                @Suppress("UNCHECKED_CAST")
                val frameCallback = third as EventData
                (onAdResponse.owner as CollectorOwner).collector.dispatch(
                    pair.first as Int?,
                    pair.second as QueueItem?,
                    frameCallback
                )
            }

            12 -> {
                @Suppress("UNCHECKED_CAST")
                val source = third as File
                DownloadFiles.Helper.handleFiles(second as File, first as File, source)
            }

            13 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = third as File
                DownloadFiles.Helper.handleDownload(second as DownloadCallback, first as DownloadRequest, callback)
            }

            // Slides the two images apart, animated on the first run only
            14 -> {
                val param = second as ErrorCallback
                // Example: a 1000 px container gives end positions of -450 and +450 px.
                val imageWidth = param.container.width * 0.45f
                val byteAnimFrom = -imageWidth
                val byteAnimTo = imageWidth

                val yokeImage1 = first as ImageView
                val yokeImage2 = third as ImageView

                // The first run resets both images to zero offset at 0.85 scale and slides them
                // apart over 650 ms.
                if (param.shouldAnimate) {
                    val oneHalfAlpha = 0.00f
                    val startScale = 0.85f

                    yokeImage1.translationX = oneHalfAlpha
                    yokeImage2.translationX = oneHalfAlpha
                    yokeImage1.scaleX = startScale
                    yokeImage1.scaleY = startScale
                    yokeImage2.scaleX = startScale
                    yokeImage2.scaleY = startScale

                    val slideDown = ObjectAnimator.ofFloat(yokeImage1, View.TRANSLATION_X, oneHalfAlpha, byteAnimFrom)
                    val slideUp = ObjectAnimator.ofFloat(yokeImage2, View.TRANSLATION_X, oneHalfAlpha, byteAnimTo)

                    AnimatorSet().apply {
                        duration = 650
                        interpolator = AccelerateInterpolator()
                        playTogether(slideDown, slideUp)
                        addListener(SlideAnimatorListener(yokeImage1, byteAnimFrom, yokeImage2, byteAnimTo))
                        start()
                    }

                    // Cleared after the first animation, so later runs skip straight to the end
                    // positions.
                    param.shouldAnimate = false
                } else {
                    // Only translation is set here. Scale is left as the earlier run set it.
                    yokeImage1.translationX = byteAnimFrom
                    yokeImage2.translationX = byteAnimTo
                }
            }

            15 -> {
                val processor = second as Processor
                val listener = first as CameraProviderFuture<*>
                @Suppress("UNCHECKED_CAST")
                val workerWrapper = third as WorkerWrapper
                Processor.c(processor, listener, workerWrapper)
            }

            16 -> {
                val query = second as QueryInterceptorDatabase
                val arguments = third as Array<Any?>
                val sql = first as String
                QueryInterceptorDatabase.m(query, sql, arguments)
            }

            17 -> {
                val db = second as QueryInterceptorDatabase
                val sql = first as String
                val arguments = third as List<Any?>
                QueryInterceptorDatabase.j(db, sql, arguments)
            }

            18 -> {
                val caandtException = first as Thread
                val subscriberExceptionHandler = second as SafeExceptionHandler
                @Suppress("UNCHECKED_CAST")
                val caanUsingServer = third as Throwable
                // A throwing delegate is only logged, so the failure never leaves run. A null
                // delegate means nothing is called.
                try {
                    val delegate = subscriberExceptionHandler.delegate
                    delegate?.uncaughtException(caandtException, caanUsingServer)
                } catch (e: Throwable) {
                    Log.e("SafeExceptionHandler", "Error in default exception handler", e)
                }
            }

            19 -> {
                val param = first as UnityAds.UnityAdsInitializationError
                @Suppress("UNCHECKED_CAST")
                val param1 = third as String
                val param2 = second as IUnityAdsInitializationListener
                SdkProperties.a(param2, param, param1)
            }

            20 -> {
                val source = second as ServerSideAdInsertionMediaSource
                val params = first as ImmutableMap<*, *>
                val timeline = third as Timeline

                ServerSideAdInsertionMediaSource.a(source, params, timeline)
            }

            21 -> {
                val edge = third as Map.Entry<*, *>
                val edge1 = second as SurfaceProcessorNode
                val node = first as SurfaceEdge
                SurfaceProcessorNode.a(edge1, node, edge)
            }

            22 -> {
                val key = first as String
                val holder = second as ValueHolder
                val value = third as String
                ValueHolder.applyValue(holder, key, value)
            }

            23 -> {
                val placementId = first as String
                val listener = second as IUnityAdsShowListener
                val ex = third as Throwable
                UnityAds.a(listener, placementId, ex)
            }

            24 -> {
                val future1 = second as com.google.common.util.concurrent.g<Any?>
                val future2 = first as CameraProviderFuture<*>
                val transform = third as FutureTransform
                Util.c(future2, future1, transform)
            }

            25 -> {
                val future = second as com.google.common.util.concurrent.g<Any?>
                val runnable = first as Runnable
                Util.a(future, runnable, third)
            }

            26 -> {
                @Suppress("UNCHECKED_CAST")
                val executor = second as Callable<Nothing>
                @Suppress("UNCHECKED_CAST")
                val tasks = first as Executor
                @Suppress("UNCHECKED_CAST")
                val source = third as TaskCompletionSource<Nothing>
                Utils.e(executor, tasks, source)
            }

            27 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = third as CameraCaptureCallback
                val booleanCallback = first as SessionConfig.Builder
                val value = second as AtomicBoolean
                VideoCapture.f(value, booleanCallback, callback)
            }

            28 -> {
                val dispatcher = second as VideoRendererEventListener.EventDispatcher
                val format = first as Format
                @Suppress("UNCHECKED_CAST")
                val decoderReuseEvaluation = third as DecoderReuseEvaluation
                VideoRendererEventListener.EventDispatcher.h(dispatcher, format, decoderReuseEvaluation)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val webView = third as ValueCallback<String>
                val s = second as WebView
                // Reached for every id without its own branch, so any unknown id is treated as
                // this WebView call.
                val url = first as String
                WebView.b(s, url, webView)
            }

        }
    }
}
