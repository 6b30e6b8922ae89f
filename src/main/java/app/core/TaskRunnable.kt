package app.core

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.RectF
import android.util.Log
import android.util.Size
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity

import com.example.baseproject.databinding.FragmentLanguageBinding
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.sdk.android_xcore.iaa.ADSManager

import java.util.concurrent.Executors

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

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts first, second and third to the types it expects. An id paired with the
        // wrong payload fails with ClassCastException inside run.
        when (taskId) {

            // Binds the front camera to the preview and the hand analysis use case
            0 -> {
                val future = first as java.util.concurrent.Future<*>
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
                    // Returns without creating an animator. This task runs again 100 ms later,
                    // when the view has had a chance to be measured.
                    imageView.postDelayed(this, 100)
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
                // and back again each cycle because of REVERSE.
                activity.translationAnimator = ObjectAnimator.ofFloat(imageView, "translationX", -moveRange, moveRange).apply {
                    duration = 1800L
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
                // The animator is stored on the fragment even when the view is hidden, but it
                // starts only while the view is visible.
                if (imageView.visibility == View.VISIBLE) activity.translationAnimator?.start()
            }

            // Kind 2 (hand results handed to the gesture manager's listeners) stands in
            // HandGestureManager.processImage itself; nothing selects it here.

            6 -> {
                val activity = first as FragmentActivity
                val fragment = second as LanguageFragment
                @Suppress("UNCHECKED_CAST")
                val type = third as String

                (fragment.binding as FragmentLanguageBinding?)?.let {
                    val manager = ADSManager.instance
                    val adsSpaceListener = CallbackDispatcher(fragment, type, 15)
                    manager.showSpaceAdsCircle(activity, it.nativeAds, type, adsSpaceListener)
                }
            }

            // Slides the two images apart, animated on the first run only
            14 -> {
                val param = second as SegmentationFrameProcessor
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

            else -> throw IllegalArgumentException("taskId $taskId")
        }
    }
}
