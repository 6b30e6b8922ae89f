/*
 * Runs one of several UI or camera tasks, selected by an integer type that is fixed when the
 * object is built. The task's inputs travel in three untyped fields. Each branch of run casts
 * target, extra and argument to the types it needs, so the caller must pick a constructor and an
 * argument order that match the type. Type 10 switches a loading animation based on the player
 * state. Type 11 checks the record fragment's active renderer against touch or landmark points.
 * Type 12 sets up the front-camera preview and frame analysis once a provider future completes,
 * and type 19 removes a view from its parent at most once per shared flag.
 */
package app.core

import android.content.Context
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.encoder.EncoderImpl

import com.airbnb.lottie.LottieAnimationView
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.HandTextRenderer
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show

import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlin.jvm.internal.Ref

class TaskRunnable2 : Runnable {
    /**
     * Selects the branch in run and never changes after construction.
     */
    val type: Int
    /**
     * Together with extra and argument, this is an untyped slot whose required type depends on the
     * value of type.
     */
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
     * Takes the same values as the constructor above in a different order, and stores the list in
     * extra.
     */
    constructor(list: ArrayList<*>?, target: Any?, argument: Any?, type: Int) {
        this.type = type
        this.extra = list
        this.target = target
        this.argument = argument
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any type not listed, including negatives and values above 28, throws.
        when (type) {
            10 -> {
                // State 2 hides the image in argument and shows the animation. States 3 and 4 only
                // hide the animation. Any other state leaves both views as they are.
                val playbackState = (target as BaseSocialVideoFragment).playerViewModel.getPlayer().playbackState
                val animationView = extra as LottieAnimationView?
                if (playbackState != 2) {
                    if (playbackState == 3 || playbackState == 4) {
                        // extra must be non-null in states 2 to 4, or the non-null assertion
                        // throws.
                        animationView!!.hide()
                    }
                } else {
                    (argument as ImageView).hide()
                    animationView!!.show()
                }
            }
            11 -> {
                // A non-null array must have at least two elements, because index 0 is read as x
                // and index 1 as y.
                val points = target as FloatArray?
                val fragment = argument as BaseTemplateRecordFragment
                // Only the active renderer's type is checked; the mapped points are not applied.
                if (points != null) {
                    val point = fragment.normalizeTouchPoint(points[0], points[1])
                    // The cast throws ClassCastException when the active renderer is not a
                    // HandTextRenderer, and this happens on both the null and the non-null path.
                    fragment.activeRenderer as HandTextRenderer
                    (point.first as Number).toFloat()
                    (point.second as Number).toFloat()
                } else {
                    fragment.activeRenderer as HandTextRenderer
                }
                // The landmark path repeats the same mapping and cast with the landmark's
                // normalized x and y.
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
                // get blocks the running thread until the future completes.
                val future = argument as Future<*>?
                val processCameraProvider = try {
                    // A null future throws NullPointerException inside the try, so it is handled
                    // the same way as a failed provider.
                    future!!.get() as ProcessCameraProvider?
                } catch (e: Exception) {
                    e.printStackTrace()
                    val context = fragment.context
                    if (context != null) {
                        Toast.makeText(context, "Camera initialization failed or no camera available.", 0).show()
                    }
                    // Returning here leaves the fragment's provider, analysis and executor fields
                    // untouched.
                    return
                }
                // The result is stored even when it is null, but binding happens only for a
                // non-null provider.
                fragment.cameraProvider = processCameraProvider
                if (processCameraProvider != null) {
                    try {
                        // The previous analyzer is detached before the field is replaced, and any
                        // failure while detaching is ignored.
                        fragment.imageAnalysis?.clearAnalyzer()
                    } catch (ignored: Exception) {
                    }
                    fragment.imageAnalysis = null
                    val preview = Preview.Builder().setTargetAspectRatio(1).build()
                    if (fragment.renderer != null) {
                        // The surface provider is attached only when the fragment has a renderer,
                        // and in that case extra must be a Context.
                        preview.setSurfaceProvider(PreviewSurfaceProvider(fragment, extra as Context))
                    }
                    val executorService = fragment.analysisExecutor
                    // A missing or shut-down executor is replaced with a new single-thread one, so
                    // analysis gets a live thread.
                    if (executorService == null || executorService.isShutdown) {
                        fragment.analysisExecutor = Executors.newSingleThreadExecutor()
                    }
                    val analysisExecutor = fragment.analysisExecutor!!
                    val executor = AnalyzerExecutor(analysisExecutor, 0)
                    val multiCallbackAdapter = MultiCallbackAdapter(fragment, 10)
                    // Analysis first targets 640x360.
                    var imageAnalysis: ImageAnalysis = BaseTemplateRecordFragment.buildImageAnalysis(executor, multiCallbackAdapter, Size(640, 360))
                    fragment.imageAnalysis = imageAnalysis
                    try {
                        // unbindAll clears use cases from earlier runs, so binding again on a
                        // repeated run starts from nothing bound.
                        processCameraProvider.unbindAll()
                        processCameraProvider.bindToLifecycle(fragment.viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis)
                    } catch (e: Exception) {
                        // Retry with a smaller analysis resolution.
                        try {
                            // The failed analyzer is cleared, and a 320x180 analysis (half of each
                            // side) replaces it in the fragment. The same preview, executor and
                            // callback adapter are reused.
                            imageAnalysis.clearAnalyzer()
                            imageAnalysis = BaseTemplateRecordFragment.buildImageAnalysis(executor, multiCallbackAdapter, Size(320, 180))
                            fragment.imageAnalysis = imageAnalysis
                            processCameraProvider.unbindAll()
                            processCameraProvider.bindToLifecycle(fragment.viewLifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis)
                        } catch (e1: Exception) {
                            // If the retry also fails, both exceptions are printed and nothing is
                            // rethrown.
                            e.printStackTrace()
                            e1.printStackTrace()
                        }
                    }
                }
            }
            19 -> {
                // The shared BooleanRef ensures the removal happens at most once across every
                // runnable holding it.
                val viewGroup = argument as ViewGroup?
                val view = extra as View?
                val booleanRef = target as Ref.BooleanRef
                if (!booleanRef.element) {
                    try {
                        // The flag is set only after removeView returns. A failure, including a
                        // null viewGroup, leaves the flag false so that a later run tries again.
                        viewGroup!!.removeView(view)
                        booleanRef.element = true
                    } catch (ignored: Exception) {
                    }
                }
            }
            else -> throw IllegalArgumentException("type $type")
        }
    }
}
