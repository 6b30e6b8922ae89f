/*
 * Runs a camera recording screen: CameraX frames go to a HandGestureManager, and a template's GL
 * renderer draws through a RecordingRenderer that can also feed a TextureMovieEncoder writing an
 * MP4. initView builds the chain in this order: gesture manager, then template renderer wrapped by
 * RendererWrapper and RecordingRenderer, then the GLSurfaceView. A loading cover stays up with
 * controls disabled until the model countdown reaches zero; hideLoading fades it only once
 * isGlSurfaceReady is true. Gesture callbacks are queued onto the GL thread with queueEvent, and
 * the recognised action name is shown on the main thread. Sign-hand templates step through
 * signHands by signHandIndex, with signDeadlineMs ignoring matches for a moment after each step.
 */
package com.example.baseproject.presentation.template_record.base

import core.FrameSizeCallback
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.SignHand
import com.example.baseproject.model.Template
import com.example.baseproject.model.TemplateAction
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.template_record.adapter.SignHandAdapter
import com.example.baseproject.presentation.template_record.adapter.SignHandAdapter.SignHandState
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PlayerInstance
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.AnalyzerExecutor
import app.core.ActionLambda
import app.core.CommonUtils2
import app.core.CallbackDispatcher
import app.core.GlRendererCallbacks
import app.core.GlRunnable
import app.core.GlobalLayoutListener
import app.core.HandGestureDispatch
import app.core.HandGestureListenerDelegate
import app.core.MultiCallbackAdapter
import app.core.NarutoFaceVFXRenderer
import app.core.NarutoFireBreathRenderer
import app.core.NoOpClickListener
import app.core.ObserverAdapter
import app.core.ProgressHelper
import app.core.RecordFragmentTask
import app.core.RecordingRenderer
import app.core.RecordingStarter
import app.core.RendererWrapper
import app.core.IndexedInstanceFactory
import app.core.TaskRunnable2
import app.core.FragmentRunnable
import app.core.TemplateRecordCallback
import app.core.TemplateRecordClickAction
import app.core.TemplateViewModel
import app.core.TextureMovieEncoder
import app.core.logObjectDebug
import app.core.logTaggedObjectDebug
import app.core.playMusic2
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Subclasses supply createRenderer and may override the open flags (face, pose, music, rotation,
 * hand drawing, skip delay) to choose which detectors run and how the screen behaves. The class is
 * also the HandGestureManager event listener, so every gesture lands in the overrides below.
 */
abstract class BaseTemplateRecordFragment :
    BaseFragment<FragmentTemplateRecordBinding>(FragmentTemplateRecordBinding::inflate),
    HandGestureManager.GestureEventListener {

    /**
     * Scoped to the activity, so the template and music picked on other screens of the same
     * activity are visible here.
     */
    val viewModelDelegate: TemplateViewModel by activityViewModels()

    /** The screen's TemplateViewModel, as its helpers and the templates read it. */
    @get:JvmName("getTemplateViewModel")
    val viewModel: TemplateViewModel get() = viewModelDelegate

    /** The binding while the view exists, else null; the screen's helpers read it under this name. */
    val _binding: FragmentTemplateRecordBinding?
        get() = try {
            // Reading binding throws IllegalStateException when there is no view; that case
            // becomes null, so late callbacks can return through _binding ?: return instead of
            // crashing.
            binding
        } catch (e: IllegalStateException) {
            null
        }

    var isCameraFront = true
    /**
     * updateLayoutVisibility shows rcvAction only when this list is non-empty.
     */
    var pendingSignHands: List<TemplateAction> = ArrayList()
    var pendingInit = false
    var currentLabel = ""
    var signHandAdapter: SignHandAdapter? = null
    val signHands = ArrayList<SignHand>()
    /**
     * Index of the sign the user must show next. It equals signHands.size once every sign is done,
     * and checkNarutoSign, updateSignHandLabel and isWithinGrace all treat that value as finished.
     */
    var signHandIndex = 0
    var isSignMode = false
    var recordTimerJob: Job? = null
    var musicJob: Job? = null
    var signTimerJob: Job? = null
    val isTimerRunning = AtomicBoolean(false)
    /**
     * Cleared together with pendingSignResult each time a step advances or the sequence restarts.
     */
    var isSignStepPending = false

    // Per slot: 2 hands, each up to 478 landmark (x, y) pairs.
    val landmarkBuffers = List(3) { List(2) { List(478) { FloatArray(2) } } }
    var signRetryCount = 0
    var pendingSignResult: Boolean? = null
    val specialTemplateIds = setOf("gojo", "tarot", "domain_expansion", "canvas", "earth")
    var actionRunnable: Runnable? = null
    var actionTimeoutRunnable: Runnable? = null
    /**
     * isActionStarted blocks a second startActionSequence until a reset clears it. isActionReady
     * is false while controls are disabled and becomes true only after the last model countdown.
     */
    var isActionStarted = false
    var isActionReady = false
    var retryCount = 0
    /**
     * Budget for scheduleLayoutRetry. Because retryCount is reset to 0 and then incremented before
     * the check, at most four delayed retries run, 150 ms apart.
     */
    val maxRetries = 5
    val retryDelayMs = 150L
    /**
     * Length of the window after each step during which isWithinGrace makes checkNarutoSign ignore
     * matches.
     */
    val signGraceMs = 1000L
    val longTimeoutMs = 3000L
    val touchThreshold = 0.16f
    val handsToTrack = 2
    val smoothingFactor = 0.33f
    val minConfidence = 0.4f

    // Until this time, a matching sign is ignored so the next step is not skipped.
    @Volatile
    var signDeadlineMs: Long = 0L
    /**
     * Seconds shown by the record timer; it is reset to 0 whenever the timer starts or is
     * cancelled.
     */
    var recordedSeconds = 0

    /**
     * Start point for the completion time in advanceSignHand. 0 means unset, and signStartTime is
     * then the fallback.
     */
    @Volatile
    var firstSignTime = 0L
    var signStartTime = 0L

    @Volatile
    var stopFrameCount = 0
    var lastAnimRotated = false
    var lastAnimRecording = false
    var isGlSurfaceReady = false
    /**
     * 0 shows cameraGroup and puts a crop rect on the renderer. 1 sets the renderer's
     * recordingActive and pauses its wrapped renderer. 2 hides both previews. setViewMode applies
     * each mode.
     */
    var viewMode: Int = 0
        private set // setViewMode(mode) is the way in
    /**
     * The template renderer from createRenderer, kept unwrapped so startActionSequence and the
     * reset methods can cast it to the concrete renderer types.
     */
    var activeRenderer: GlRendererCallbacks? = null
    /**
     * Number of hands currently detected. 0 lets updateHighlightViews show the guide hand; 1 can
     * show the two-hand guide in sign mode.
     */
    var handCount = 0
    /**
     * The same RecordingRenderer as renderer. onPause pauses the GLSurfaceView only when this is
     * set, that is, when createRenderer returned a renderer.
     */
    var surfaceRenderer: RecordingRenderer? = null
    var shakeAnimator: ObjectAnimator? = null
    var wrappedRenderer: RendererWrapper? = null
    var pulseAnimator: ObjectAnimator? = null
    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Together with lastAnimRotated and lastAnimRecording, this records what the current shake
     * animation was built for, so updateHighlightViews can keep an animator that already matches.
     */
    var lastAnimatedView: ImageView? = null
    var imageAnalysis: ImageAnalysis? = null
    open val handEnabled = true
    var gestureManager: HandGestureManager? = null
    val fingerCrossEnabled = true
    var analysisExecutor: ExecutorService? = null
    val musicEnabled = true
    var viewWidth = 0
    val debugEnabled = true
    var viewHeight = 0
    var isPrewarmScheduled = false
    val logTag = "StartupPerf"
    var hintRunnable: Runnable? = null
    /**
     * True from startRecording until stopRecording, or until onResume clears it after a stop that
     * happened in the background.
     */
    var isRecording = false
    var deferredRunnable: Runnable? = null
    /**
     * Set by onStop when it interrupts a recording, so that onResume can restore the preview
     * controls.
     */
    var wasRecordingOnStop = false
    var recorder: TextureMovieEncoder? = null
    val cameraEnabled = true
    var renderer: RecordingRenderer? = null
    /**
     * Checked by startActionSequence only when isSkipDelayAllowed is true; startRecording and
     * onDestroyView set it back to true.
     */
    var isRecordReady = true

    @Volatile
    var mainViewWidth = 0

    @Volatile
    var mainViewHeight = 0

    @Volatile
    var altViewWidth = 0

    @Volatile
    var altViewHeight = 0
    /**
     * Set in initView; countDownModelReady logs the time from here to the last model becoming
     * ready.
     */
    var loadStartTime = 0L
    /**
     * Models still to report ready. initView sets it, and countDownModelReady acts only when it
     * drops to exactly 0.
     */
    val pendingModels = AtomicInteger(0)

    /**
     * initView reads these flags when it configures HandGestureManager and counts the models to
     * wait for.
     */
    open val isFaceEnabled: Boolean
        get() = false

    open val isHandEnabled: Boolean
        get() = handEnabled

    open val isTwoFingerEnabled: Boolean
        get() = fingerCrossEnabled

    open val isPoseEnabled: Boolean
        get() = false

    /**
     * 0 means a vertical layout and also picks the vertical output folder. Most checks treat any
     * other value as horizontal, while updateLayoutVisibility tests for exactly 90.
     */
    open val rotationAngle: Float
        get() = 0f

    open val isKeepFaceWhileRecording: Boolean
        get() = false

    open val isMusicEnabled: Boolean
        get() = musicEnabled

    open val isDrawHandsEnabled: Boolean
        get() = false

    /**
     * When true, startActionSequence also waits for isRecordReady before it starts.
     */
    open fun isSkipDelayAllowed(): Boolean = false

    open val isCameraEnabled: Boolean
        get() = cameraEnabled

    companion object {
        /**
         * Companion field, so once the hint has been shown it stays suppressed for every later
         * instance in the same process.
         */
        var isTapHintShown = false

        val handLandmarkIndices = intArrayOf(
            0, 5, 9, 13, 17
        )

        /**
         * Negative input counts as 0. Above one minute the format is mm:ss.cc, otherwise ss.cc.
         * For example, 61_234 gives "01:01.23", 59_990 gives "59.99", and exactly 60_000 still
         * gives "60.00" because the test is strict.
         */
        fun formatTime(ms: Long): String {
            val safeMs = ms.coerceAtLeast(0L)

            val centis = (safeMs % 1000) / 10
            val totalSeconds = safeMs / 1000

            return if (safeMs > 60_000) {
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60
                String.format("%02d:%02d.%02d", minutes, seconds, centis)
            } else {
                String.format("%02d.%02d", totalSeconds, centis)
            }
        }

        /**
         * Euclidean distance over x, y and z. Two points with equal x and y but different depth
         * therefore do not measure 0.
         */
        fun landmarkDistance(first: NormalizedLandmark, second: NormalizedLandmark): Float {
            val dx = first.x() - second.x()
            val dy = first.y() - second.y()
            val dz = first.z() - second.z()
            return sqrt(dz * dz + (dy * dy + dx * dx))
        }

        /**
         * True only when actionSpecial is non-blank, the id is neither naruto_pose nor
         * naruto_face, and the template is not a sign-hand template with a non-empty signHands
         * list. For example, id "gojo" with actionSpecial set and isSignHand false gives true; the
         * same template with isSignHand true and two signs gives false.
         */
        fun isActionTemplate(template: Template?): Boolean {
            if (template == null) return false
            val actionSpecial = template.actionSpecial
            if (actionSpecial != null && !actionSpecial.isBlank()) {
                val id = template.id
                if (id != "naruto_pose" && id != "naruto_face") {
                    if (template.isSignHand == true) {
                        val signHands = template.signHands
                        if (signHands != null && !signHands.isEmpty()) {
                            return false
                        }
                    }
                    return true
                }
            }
            return false
        }

        fun setupGlSurface(binding: FragmentTemplateRecordBinding) {
            val glSurface = binding.glSurfaceView

            // Requests 8-bit RGBA, a 16-bit depth buffer and no stencil. GLSurfaceView accepts the
            // config chooser only before setRenderer, and initView calls this first.
            glSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            glSurface.holder.setFormat(-3)
            // Stacks this surface above other SurfaceViews in the window while keeping it beneath
            // the window's ordinary views.
            glSurface.setZOrderMediaOverlay(true)
        }

        fun buildImageAnalysis(
            analysisExecutor: AnalyzerExecutor,
            listener: MultiCallbackAdapter,
            targetResolution: Size
        ): ImageAnalysis {
            // STRATEGY_KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy,
            // so detection works on the newest frame instead of a backlog. The target resolution
            // is a request that CameraX may adjust.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                .setBackgroundExecutor(analysisExecutor)
                .setTargetResolution(targetResolution)
                .build()

            try {
                // A failure here is only printed, and the analysis is still returned without an
                // analyzer.
                analysis.setAnalyzer(analysisExecutor, listener)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return analysis
        }
    }

    /**
     * Each ready model calls this once. Only the call that takes pendingModels from 1 to 0 goes
     * on; a count already at 0 drops to -1 and is ignored as well.
     */
    fun countDownModelReady() {
        if (pendingModels.decrementAndGet() != 0) return

        val coldReadyTimeMs = SystemClock.elapsedRealtime() - loadStartTime

        logTaggedObjectDebug(logTag,
            "\u2705 ALL MODELS READY. Total user wait time: ${coldReadyTimeMs}ms"
        )

        // If the GL surface is not ready yet, hideLoading leaves the cover up. Once the surface is
        // ready, a later hideLoading call fades it.
        hideLoading()

        // isActionReady is set in a new main-thread coroutine, so it becomes true after
        // hideLoading has already run. startActionSequence keeps re-posting itself until then.
        lifecycleScope.launch(Dispatchers.Main) {
            isActionReady = true
            scheduleActionCheck()
        }
    }

    /**
     * Both "Swipe Left - Right" and "Swipe Left" map to 7. Any other name, such as "Palm Up" or
     * "Rotate Left", gives 999, which updateActionUi treats as not to be shown.
     */
    fun actionIdOf(name: String): Int {
        return when (name) {
            "One Finger" -> 1
            "Two Finger" -> 2
            "Three Finger" -> 3
            "Fist" -> 4
            "Open Palm" -> 5
            "Pinch - Zoom In" -> 6
            "Swipe Left - Right" -> 7
            "Swipe Left" -> 7
            "Swipe Right" -> 8
            "Heart Pose" -> 9
            "Quick fist-to-palm" -> 10
            "Both Hand" -> 11
            "Circular gesture" -> 12
            else -> 999
        }
    }

    abstract fun createRenderer(): GlRendererCallbacks?

    fun updateHighlightViews() {
        // Shows or hides the guide hand, the pulsing borders and the two-hand guide from
        // handCount, camera side, viewMode and recording state. It returns early, leaving views as
        // they are, when the fragment is gone or the "is_show_hand_record" preference is false. A
        // failed preference read counts as true.
        if (!isAdded || isDetached) return
        // Read user preference from SharedPreferences via PreferenceHelper
        val preferenceManager = PreferenceHelper.getInstance()

        val isEnabled = try {
            preferenceManager.preferences?.getBoolean("is_show_hand_record", true) ?: true
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
            true
        }
        if (!isEnabled) return
        val binding = _binding ?: return
        // The guide shows only when no hand is seen, the front camera is on and the mode is not 1.
        // For example, handCount 0, front camera and mode 0 show guideHand; handCount 1 hides it.
        val showHand = handCount <= 0 && isCameraFront && viewMode != 1
        val guideSmall = binding.guideHand
        val guideFull = binding.guideHandFull
        // Mode 1 uses the full-size guide and every other mode the small one. The guide not in use
        // is hidden each time.
        val guideHand = if (viewMode == 1) guideFull else guideSmall
        val unusedGuide = if (viewMode != 1) guideFull else guideSmall
        val isVertical = rotationAngle == 0f
        val shouldRotate = !isVertical
        unusedGuide.hide()
        val vBorderSmall = binding.viewBorderSmall
        val vBorderFull = binding.viewBorderFull

        if (showHand) {
            guideHand.show()
            val recordingState = isRecording

            val animator = shakeAnimator
            // A new animator is built only when the target view, running state, rotation or
            // recording state changed. Repeated calls therefore keep one smooth shake instead of
            // restarting it.
            if (lastAnimatedView != guideHand ||
                animator == null ||
                !animator.isRunning ||
                lastAnimRotated != shouldRotate ||
                lastAnimRecording != recordingState
            ) {
                stopRotation()
                val density = resources.displayMetrics.density
                // A 6 dp swing, for example 18 px at density 3.
                val distancePx = density * 6f
                guideHand.translationX = 0f
                guideHand.translationY = 0f
                // In a horizontal layout while recording, the guide is turned 90 degrees and
                // shaken along Y, which looks like a sideways shake on screen; otherwise it shakes
                // along X unrotated.
                guideHand.rotation = if (recordingState && !isVertical) 90f else 0f
                val newAnimator = if (recordingState && !isVertical) {
                    ObjectAnimator.ofFloat(guideHand, View.TRANSLATION_Y, -distancePx, distancePx)
                } else {
                    ObjectAnimator.ofFloat(guideHand, View.TRANSLATION_X, -distancePx, distancePx)
                }.apply {
                    duration = 550
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    start()
                }
                shakeAnimator = newAnimator
                lastAnimatedView = guideHand
                lastAnimRotated = shouldRotate
                lastAnimRecording = recordingState
            }
            // startPulse keeps an animator that already targets the same border running, so
            // calling this on every hand-count update does not restart the pulse.
            if (viewMode == 1) {
                vBorderFull.show()
                vBorderSmall.hide()
                startPulse(vBorderFull)
            } else {
                vBorderSmall.show()
                vBorderFull.hide()
                startPulse(vBorderSmall)
            }
        } else {
            guideHand.hide()
            stopRotation()
            vBorderFull.hide()
            vBorderSmall.hide()
            stopPulse()
        }

        val g2 = binding.guide2HandFull
        // The two-hand guide needs sign mode with a sign still pending, exactly one hand seen, the
        // front camera and mode 1.
        if (isSignMode && signHandIndex < signHands.size && handCount == 1 && isCameraFront && viewMode == 1) {
            g2.show()
        } else {
            g2.hide()
        }
    }

    fun updateOverlayRect() {
        if (!isAdded || isDetached || context == null) return
        val binding = _binding ?: return
        val overlay = binding.handLandmarkOverlay
        val preview = findPreviewView(binding)
        // Before layout the preview has no size, and the overlay keeps its previous target rect.
        if (preview.width <= 0 || preview.height <= 0) return
        val previewPos = IntArray(2)
        val overlayPos = IntArray(2)
        preview.getLocationInWindow(previewPos)
        overlay.getLocationInWindow(overlayPos)
        // The preview's window position minus the overlay's gives the preview in overlay
        // coordinates. For example, a preview at window y 200 and an overlay at window y 100 give
        // top 100.
        val left = (previewPos[0] - overlayPos[0]).toFloat()
        val top = (previewPos[1] - overlayPos[1]).toFloat()
        val right = left + preview.width
        val bottom = top + preview.height
        overlay.setTargetRect(RectF(left, top, right, bottom))
    }

    fun updateCameraRect() {
        if (!isAdded || isDetached || context == null) return
        val binding = _binding ?: return
        // Only mode 0 draws through a crop rect.
        if (viewMode != 0) return
        val camera = binding.cameraGroup
        if (camera.width > 0) {
            val locCam = IntArray(2)
            camera.getLocationInWindow(locCam)
            val locRoot = IntArray(2)
            binding.root.getLocationInWindow(locRoot)
            // The crop is cameraGroup's bounds relative to the root view. For example, cameraGroup
            // at window (40, 300) with the root at (0, 0) and a size of 400x600 gives Rect(40,
            // 300, 440, 900).
            val left = locCam[0] - locRoot[0]
            val top = locCam[1] - locRoot[1]
            val crop = Rect(left, top, camera.width + left, camera.height + top)
            // 12 dp in pixels, for example 36 at density 3. The renderer gets it in its rotation
            // field together with cropRect.
            val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            )
            renderer?.let {
                it.cropRect = crop
                it.rotation = radius
            }
        }
    }

    fun updateDrawHandsState() {
        // In sign mode hands are drawn only while a sign is still pending, so drawing stops after
        // the last step. Outside sign mode the subclass's isDrawHandsEnabled decides.
        if (isSignMode && signHands.isNotEmpty()) {
            setDrawHandsEnabled(signHandIndex < signHands.size)
            return
        }
        setDrawHandsEnabled(isDrawHandsEnabled)
    }

    fun updateSignHandLabel() {
        if (!isSignMode || signHands.isEmpty() || signHandIndex >= signHands.size) return
        val currentSign = signHands[signHandIndex]
        _binding?.tvHandSign?.text = currentSign.name
    }

    /**
     * Uses the first preview that has a size, in this order: cameraGroup (mode 0 only),
     * previewView2, previewView. The GL surface is the fallback.
     */
    fun findPreviewView(binding: FragmentTemplateRecordBinding): View = when {
        viewMode == 0 && binding.cameraGroup.width > 0 && binding.cameraGroup.height > 0 ->
            binding.cameraGroup
        binding.previewView2.isVisible && binding.previewView2.width > 0 && binding.previewView2.height > 0 ->
            binding.previewView2
        binding.previewView.isVisible && binding.previewView.width > 0 && binding.previewView.height > 0 ->
            binding.previewView
        else -> binding.glSurfaceView
    }

    fun onEncoderStopped() {
        if (!isAdded) return

        // Horizontal recordings go to their own folder under the app's external files dir.
        // startRecording picks the folder by the same rule.
        val folderName =
            if (rotationAngle == 0f) "TEMPLATE_RECORD_FOLDER" else "HORIZONTAL_TEMPLATE_RECORD_FOLDER"

        // The folder lookup runs on IO, the loading cover is hidden on Main, and then
        // handleEncoderStopped runs back in the IO coroutine with the folder name.
        lifecycleScope.launch(Dispatchers.IO) {
            val outputFolder = context?.getExternalFilesDir(null)?.let { File(it, folderName) }
            withContext(Dispatchers.Main) {
                _binding?.loadingStopRecord?.hide()
                Log.d("BaseTemplateRecord", "Recording saved to $outputFolder")
            }
            handleEncoderStopped(folderName)
        }
    }

    fun notifyRecordingStartFailed(error: Exception) {
        RecordingStartFailedToast(this, error).run()
    }

    fun playMusicForRecord() {
        context?.let {
            // resolveMusic supplies a track even when none is selected; see there.
            val music = resolveMusic()
            Log.d("MusicDebug", "handleMusic called - music.id: ${music.id}, url: ${music.url}")
            it.playMusic2(music)
            Log.d("MusicDebug", "playMusic completed")
        }
    }

    fun checkNarutoSign(vararg signs: String) {
        // Ignored outside sign mode and once every sign is done.
        if (!isSignMode || signHandIndex >= signHands.size) {
            return
        }

        // During the grace window after a step, any match is dropped before comparison. A sign
        // still held from the previous step therefore cannot complete the next one.
        if (isWithinGrace()) return

        val currentSign = signHands[signHandIndex]

        for (sign in signs) {
            // Comparison ignores case and accepts any alias given. For example, onNarutoRabbit
            // passes "hare" and "rabbit", so a current sign id "Hare" matches.
            if (sign.equals(currentSign.id, ignoreCase = true)) {
                // The deadline is set at once, before the coroutine runs. Further detections from
                // the next frames fall inside grace and cannot advance twice.
                signDeadlineMs = SystemClock.elapsedRealtime() + signGraceMs
                lifecycleScope.launch(Dispatchers.Main) {
                    advanceSignHand()
                }
                return
            }
        }
    }

    fun hideLoading() {
        logTaggedObjectDebug(logTag,
            "hideLoading() triggered. isGlSurfaceReady=${isGlSurfaceReady}, pending=${pendingModels.get()}"
        )

        // While GL is not ready, this re-shows the cover and disables controls again, so an early
        // model countdown cannot unlock the screen.
        if (!isGlSurfaceReady) {
            logTaggedObjectDebug(logTag,
                "-> Abort hide: GL ch\u01b0a ready, ti\u1ebfp t\u1ee5c ch\u1edd."
            )
            _binding?.loadingGlSurface?.show()
            disableControls()
            return
        }

        val binding = _binding ?: return

        logTaggedObjectDebug(logTag,
            "-> Executing hide animation..."
        )

        // Fades the cover over 300 ms and runs FragmentRunnable with index 5 when the fade ends.
        binding.loadingGlSurface.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction(FragmentRunnable(this, 5))
    }

    /**
     * This is also the 4-second timeout body posted by startActionSequence, so it clears its own
     * runnable reference.
     */
    fun cancelAutoAdvance() {
        if (!isAdded) return
        actionTimeoutRunnable?.let { _binding?.root?.removeCallbacks(it) }
        actionTimeoutRunnable = null
        resetActionState()
    }

    fun resetActionState() {
        isActionStarted = false
        _binding?.clTutorialAction?.hide()
        (activeRenderer as? NarutoFireBreathRenderer)?.onFinished = null
        (activeRenderer as? NarutoFaceVFXRenderer)?.onFinished = null
        // Action templates get the tap-to-record prompt back, but only when not recording and the
        // camera is enabled.
        if (isActionTemplate(viewModelDelegate.musicDataEvents.value) && !isRecording && isCameraEnabled) {
            _binding?.clTapToRecord?.show()
            showHintOnce()
        }
    }

    fun hideRecordingUi() {
        val b = _binding ?: return
        // Removes the pending 5-second hide from showHintOnce so it cannot fire later.
        hintRunnable?.let { b.root.removeCallbacks(it) }
        hintRunnable = null
        b.tvTapToRecord.hide()
        b.lottieRecord.hide()
    }

    open fun FragmentTemplateRecordBinding.onBindingReady() {}

    fun isWithinGrace(): Boolean {
        // False outside sign mode or after the last sign; otherwise true until signDeadlineMs
        // passes.
        if (!isSignMode || signHands.isEmpty()) return false
        if (signHandIndex >= signHands.size) return false
        return SystemClock.elapsedRealtime() < signDeadlineMs
    }

    fun trackEvent(event: String) {
        val templateId = viewModelDelegate.musicDataEvents.value?.id ?: ""
        // The event name gets the template id as a suffix, for example "record_start_gojo". With
        // no template the suffix is empty and the name ends in an underscore.
        logEventWithVersion(event + "_" + templateId)
    }

    // Maps a point normalized to the camera frame onto the center-cropped preview.
    fun normalizeTouchPoint(
        localX: Float,
        localY: Float
    ): Pair<Float, Float> {
        // Negative coordinates, no frame size, no view or no preview size all return the point
        // unchanged.
        if (localX < 0f || localY < 0f) return localX to localY
        val frameWidth = viewWidth
        val frameHeight = viewHeight
        if (frameWidth <= 0 || frameHeight <= 0) return localX to localY

        if (_binding == null) return localX to localY

        val srcW = if (viewMode == 0) mainViewWidth.toFloat() else altViewWidth.toFloat()
        val srcH = if (viewMode == 0) mainViewHeight.toFloat() else altViewHeight.toFloat()

        if (srcW <= 0f || srcH <= 0f) return localX to localY

        val vw = frameWidth.toFloat()
        val vh = frameHeight.toFloat()

        // Scaling the frame by the larger ratio makes it cover the preview, and the overflow is
        // centred and cut off. For example, a 480x640 frame on a 1080x1920 preview gives scale 3:
        // y maps to itself, and x becomes (1440x − 180)/1080, so 0.5 stays 0.5 and 0.1 clamps to
        // 0.
        val scale = maxOf(srcW / vw, srcH / vh)

        val x = ((localX * vw * scale + (srcW - vw * scale) / 2f) / srcW).coerceIn(0f, 1f)
        val y = ((localY * vh * scale + (srcH - vh * scale) / 2f) / srcH).coerceIn(0f, 1f)

        return x to y
    }

    open fun scheduleActionCheck() {
        // Unlike isActionTemplate, this starts a sequence for naruto_pose and naruto_face, and for
        // other ids only for sign-hand templates with signs. A plain action template does not
        // start here.
        val template = viewModelDelegate.musicDataEvents.value ?: return
        val actionSpecial = template.actionSpecial
        if (actionSpecial == null || actionSpecial.isBlank()) return
        val id = template.id
        if (id != "naruto_pose" && id != "naruto_face") {
            if (template.isSignHand == true && !template.signHands.isNullOrEmpty()) {
                startActionSequence()
            }
        } else {
            startActionSequence()
        }
    }

    fun disableControls() {
        // Clearing isActionReady makes startActionSequence keep re-posting until
        // countDownModelReady sets it again.
        isActionReady = false
        _binding?.let { b ->
            b.btnRecord.apply {
                isEnabled = false
                alpha = 0.4f
            }
            b.btnRecordScreen.isEnabled = false
            b.btnBack.isEnabled = false
            b.btnCamera.isEnabled = false
            b.btnAction.isEnabled = false
            b.btnTemplate.root.isEnabled = false
            b.llMusic.isEnabled = false
            b.rcvAction.isEnabled = false
            b.rcvActionHorizontal.isEnabled = false
        }
    }

    open fun onFrameAnalyzed(imageProxy: ImageProxy) {
    }

    fun advanceSignHand() {
        // Moves to the next sign. In the middle it updates the adapter, progress, label, the
        // detector target and a new grace window. After the last sign it marks every sign DONE,
        // clears the target and deadline, shows and records the completion time, restores the
        // normal layout and calls onAllSignHandsCompleted.
        if (!isSignMode || signHands.isEmpty()) return

        cancelMusicJob()

        isSignStepPending = false
        pendingSignResult = null

        // Falls back to the index when the current sign is missing, so the event name is never
        // null.
        val handId = signHands
            .getOrNull(signHandIndex)
            ?.id
            ?: signHandIndex

        trackEvent("record_sign_hand_step_$handId")

        signHandIndex++
        val maxIndex = signHands.size
        val mode = if (isRecording) "recording" else "preview"

        // For example, "naruto_sign_preview_2_5" after the second of five signs, logged while not
        // recording.
        logEventWithVersion("naruto_sign_${mode}_${signHandIndex}_$maxIndex")

        updateDrawHandsState()

        if (signHandIndex < signHands.size) {
            signHandAdapter?.setCurrentIndex(signHandIndex)

            _binding?.let { b ->
                ProgressHelper.setProgress(b.rcvSignHand, signHandIndex)
            }

            updateSignHandLabel()

            // The detector is told which sign to look for next.
            gestureManager?.setTargetNarutoSign(signHands[signHandIndex].id)

            val now = SystemClock.elapsedRealtime()
            // Starts the grace window for the new step; checkNarutoSign ignores matches until now
            // plus signGraceMs.
            signDeadlineMs = signGraceMs.coerceAtLeast(0L) + now
        } else {
            signHandAdapter?.apply {
                // Every state becomes DONE at once and the whole list is redrawn.
                for (i in states.indices) {
                    states[i] = SignHandState.DONE
                }
                notifyDataSetChanged()
            }

            gestureManager?.setTargetNarutoSign(null)

            signDeadlineMs = 0L
            cancelSignTimer()

            val now = SystemClock.elapsedRealtime()
            // firstSignTime wins over signStartTime, and either is kept at least 1 ms so a set
            // start is always recorded. For example, a start at 10_000 finishing at 14_250 gives
            // 4_250 ms, shown as "04.25". With neither set, the result is 0.
            val elapsed = if (firstSignTime > 0) {
                (now - firstSignTime).coerceAtLeast(1L)
            } else if (signStartTime > 0) {
                (now - signStartTime).coerceAtLeast(1L)
            } else {
                0L
            }

            _binding?.tvTimeSuccess?.text = formatTime(elapsed)

            // Only a positive time goes to recordTemplatePlay; 0 is just logged as a warning.
            if (elapsed > 0) {
                val template = viewModelDelegate.musicDataEvents.value?.id ?: ""
                Log.d(
                    "TemplateSuccessTime",
                    "Naruto hand signs completed in ${elapsed}ms (from first 2 hands if available) (template=$template)"
                )

                val templateKey = viewModelDelegate.musicDataEvents.value?.id ?: ""
                viewModelDelegate.recordTemplatePlay(elapsed, templateKey)
            } else {
                val template = viewModelDelegate.musicDataEvents.value?.id ?: ""
                Log.w(
                    "TemplateSuccessTime",
                    "Hand signs completed but recording hasn't started yet! (template=$template)"
                )
            }

            firstSignTime = 0L
            // The panel and layout change is posted, so it runs after onAllSignHandsCompleted has
            // been called.
            lifecycleScope.launch(Dispatchers.Main) {
                _binding?.clSignHandNaruto?.hide()
                _binding?.let { updateLayoutVisibility(it) }
            }
            onAllSignHandsCompleted()
        }
    }

    /** The last sign is done; sign templates add their finale on top of this. */
    open fun onAllSignHandsCompleted() {
        // onSignHandCompleted runs in a main-thread coroutine. Overrides that call super keep this
        // step.
        lifecycleScope.launch(Dispatchers.Main) { onSignHandCompleted() }
    }

    fun restartSignHands() {
        // Resets the sequence to the first sign with a cleared timer, deadline and display
        // "00.00". signHands[0] is reached only after the non-empty check.
        if (!isSignMode || signHands.isEmpty()) return

        cancelMusicJob()

        isSignStepPending = false
        pendingSignResult = null

        signDeadlineMs = 0L
        firstSignTime = 0L
        isTimerRunning.set(false)

        cancelSignTimer()
        _binding?.tvTimeSuccess?.text = formatTime(0L)

        signHandIndex = 0
        signHandAdapter?.setCurrentIndex(0)

        _binding?.let { b ->
            ProgressHelper.setProgress(b.rcvSignHand, 0)
        }

        updateSignHandLabel()

        val firstTarget = signHands[0].id
        gestureManager?.setTargetNarutoSign(firstTarget)

        _binding?.clSignHandNaruto?.show()
        updateDrawHandsState()
    }

    fun cancelPendingCallbacks(view: View?) {
        // Takes an explicit view because onDestroyView passes a root it captured before
        // super.onDestroyView, when _binding may already be null.
        val root = view ?: _binding?.root
        actionRunnable?.let { r -> root?.removeCallbacks(r) }
        actionTimeoutRunnable?.let { r -> root?.removeCallbacks(r) }
        actionRunnable = null
        actionTimeoutRunnable = null
        isActionStarted = false
        (activeRenderer as? NarutoFireBreathRenderer)?.onFinished = null
        (activeRenderer as? NarutoFaceVFXRenderer)?.onFinished = null
    }

    fun resolveMusic(): MusicData {
        // A selected track counts when its id or its url is non-blank. Otherwise the
        // "USE_SONG_DEFAULT" preference, true by default and on a read error, picks the built-in
        // default track. When the preference is false, a null selection becomes an empty MusicData
        // and a blank one is returned as it is.
        val music = viewModelDelegate.musicDataLive.value
        if (music != null && (music.id.isNotBlank() || music.url.isNotBlank())) {
            return music
        }
        val useDefaultSong = try {
            PreferenceHelper.getInstance().preferences?.getBoolean("USE_SONG_DEFAULT", true) ?: true
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
            true
        }
        return when {
            useDefaultSong -> MusicData(
                id = "happy_flowers_default",
                url = "https://media.example/upload/project/app/happy_flowers_default.mp3"
            )
            music == null -> MusicData("", "", false, "", "").copy()
            else -> music
        }
    }

    fun scheduleLayoutRetry() {
        if (!isAdded || isDetached) return
        // The counter rises before any check, including the early return below, so every call uses
        // up one attempt.
        retryCount++
        val binding = _binding ?: return
        // In mode 0, once cameraGroup has a width, one more updateCameraRect finishes and the
        // retry chain stops.
        if (viewMode == 0 && binding.cameraGroup.width > 0) {
            updateCameraRect()
            return
        }
        if (retryCount < maxRetries) {
            binding.root.postDelayed({
                updateCameraRect()
                updateOverlayRect()
                scheduleLayoutRetry()
            }, retryDelayMs)
        }
    }

    fun setViewMode(mode: Int) {
        // Applies a mode to both the renderer and the views: mode 1 sets recordingActive and
        // pauses the wrapped renderer, and modes 0 and 2 clear both. Each mode then rebinds the
        // camera, and the guides are refreshed at the end.
        viewMode = mode
        renderer?.let { r ->
            val isFullMode = mode == 1
            // The flag is written under the renderer's own lock; initView writes it the same way.
            synchronized(r) {
                r.recordingActive = isFullMode
            }
            r.wrappedRenderer.setPaused(isFullMode)
        }

        _binding?.let { binding ->
            val root = binding.root
            val cameraGroup = binding.cameraGroup
            val preview = binding.previewView
            val preview2 = binding.previewView2
            val btnCamera = binding.btnCamera
            when (mode) {
                0 -> {
                    updateCameraButton()
                    btnCamera.setImageResource(
                        if (isCameraFront) R.drawable.ic_camera_red
                        else R.drawable.ic_no_camera_red
                    )
                    preview2.hide()
                    preview.visibility = View.GONE
                    cameraGroup.visibility = View.VISIBLE
                    bindCameraProvider()

                    renderer?.let { r ->
                        r.useCropRect = isCameraFront
                    }

                    // Posted so that the rects are read after the next layout pass, once the views
                    // have their sizes.
                    root.post {
                        updateCameraRect()
                    }
                    root.post {
                        updateOverlayRect()
                    }
                    // Resetting the counter gives each mode switch a fresh set of retries.
                    retryCount = 0
                    scheduleLayoutRetry()
                }
                1 -> {
                    btnCamera.hide()
                    btnCamera.isEnabled = false
                    binding.guideHand.show()
                    preview.visibility = View.GONE
                    cameraGroup.visibility = View.GONE
                    preview2.visibility = View.INVISIBLE
                    bindCameraProvider()

                    root.post {
                        updateOverlayRect()
                    }
                }
                2 -> {
                    btnCamera.hide()
                    preview.visibility = View.GONE
                    preview2.visibility = View.INVISIBLE
                    preview2.hide()
                    cameraGroup.visibility = View.GONE
                    binding.guideHand.hide()
                    bindCameraProvider()
                }
            }
        }
        updateHighlightViews()
    }

    fun setDrawHandsEnabled(enabled: Boolean) {
        // Does nothing once the fragment is detached or not added.
        if (!isAdded || isDetached) return
        _binding?.handLandmarkOverlay?.setDrawHands(enabled)
    }

    fun updateLayoutVisibility(binding: FragmentTemplateRecordBinding) {
        // Sign mode with signs shows only the sign panel. A horizontal layout (exactly 90) shows
        // the horizontal action card. Otherwise rcvAction shows only when pendingSignHands is
        // non-empty.
        val isActionListEmpty = pendingSignHands.isEmpty()
        val isHorizontal = rotationAngle == 90f
        val isSignHandMode = isSignMode && signHands.isNotEmpty()
        val showCard = !isSignHandMode && isHorizontal

        if (isSignHandMode) {
            binding.clSignHandNaruto.show()

            binding.actionGroupHorizontal.hide()
            binding.rotateAnimation.hide()
            binding.rcvAction.hide()
        } else {
            binding.clSignHandNaruto.hide()

            if (showCard) {
                binding.actionGroupHorizontal.show()
                binding.rcvAction.hide()
            } else {
                binding.actionGroupHorizontal.hide()
                if (!isActionListEmpty)
                    binding.rcvAction.show()
                else
                    binding.rcvAction.hide()
            }
        }
    }

    open fun FragmentTemplateRecordBinding.onViewInitialized() {}

    override fun FragmentTemplateRecordBinding.initListener() {
        val fragment = this@BaseTemplateRecordFragment
        btnBack.setSingleClick(action = TemplateRecordClickAction(fragment, 0))
        btnTemplate.root.setSingleClick(action = TemplateRecordClickAction(fragment, 1))
        llMusic.setSingleClick(action = TemplateRecordClickAction(fragment, 2))
        btnCamera.setSingleClick(action = ActionLambda(fragment, this, 5))
        btnRecord.setSingleClick(action = TemplateRecordClickAction(fragment, 3))
        btnRecordScreen.setSingleClick(action = TemplateRecordClickAction(fragment, 4))
        // The record-screen button is removed when the subclass disables the camera.
        _binding?.btnRecordScreen?.visibility = if (isCameraEnabled) View.VISIBLE else View.GONE
        btnStopVideo.setSingleClick(action = TemplateRecordClickAction(fragment, 5))
        btnAction.setSingleClick(action = TemplateRecordClickAction(fragment, 6))
    }

    override fun initObserver() {
        viewModelDelegate.musicDataLive.observe(
            viewLifecycleOwner,
            ObserverAdapter(0, TemplateRecordCallback(this, 0)::invoke)
        )
    }

    fun showHintOnce() {
        // Shows the tap hint at most once per process, and only while not recording, while the tap
        // prompt is visible and while the hint is not already showing.
        if (isTapHintShown) return
        if (isRecording) return
        val b = _binding ?: return
        if (b.clTapToRecord.visibility != View.VISIBLE) return
        if (b.tvTapToRecord.visibility == View.VISIBLE) return
        isTapHintShown = true
        b.tvTapToRecord.show()
        b.lottieRecord.show()
        hintRunnable?.let { b.root.removeCallbacks(it) }
        // Hides the hint after 5 s. hideRecordingUi cancels this if recording starts first.
        hintRunnable = Runnable {
            b.tvTapToRecord.hide()
            b.lottieRecord.hide()
        }.also { b.root.postDelayed(it, 5000L) }
    }

    override fun onCloserClosedHand(normalizedX: Float) {
        // The gesture is handed to the GL thread so that the renderer's state is touched only
        // there.
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 4))
    }

    override fun onDestroyView() {
        // Captured before super.onDestroyView so that the callbacks posted on it can still be
        // removed afterwards.
        val root = _binding?.root

        try {
            // The analyzer is cleared and the camera unbound before the executor is shut down, so
            // no new frames are handed to a dying executor.
            imageAnalysis?.clearAnalyzer()
        } catch (e: Exception) {
            Log.w("BaseTemplateRecord", "clearAnalyzer failed", e)
        }
        imageAnalysis = null

        try {
            cameraProvider?.unbindAll()
        } catch (e: Exception) {
            Log.w("BaseTemplateRecord", "unbindAll failed", e)
        }

        // The field is cleared first, so nothing reaches this executor through the field while it
        // shuts down. The shutdown waits up to 300 ms and is then forced.
        analysisExecutor?.let { executor ->
            analysisExecutor = null
            try {
                executor.shutdown()
                if (!executor.awaitTermination(300, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow()
                }
            } catch (e: Exception) {
                Log.w("BaseTemplateRecord", "shutdown analysisExecutor failed", e)
            }
        }
        isPrewarmScheduled = false

        super.onDestroyView()
        PlayerInstance.stop()

        // A recording still running when the view goes away is stopped, and any error from the
        // encoder is dropped.
        if (recorder?.isRecording() == true) {
            try {
                recorder?.stopRecording()
            } catch (_: Exception) {
            }
        }

        try {
            // GlRunnable with index 2 is queued onto the GL thread; any failure to queue is
            // dropped.
            _binding?.glSurfaceView?.queueEvent(GlRunnable(2))
        } catch (_: Exception) {
        }

        gestureManager?.release()
        gestureManager = null

        stopRotation()
        stopPulse()
        cancelRecordTimer()

        deferredRunnable?.let { r -> root?.removeCallbacks(r) }
        deferredRunnable = null

        // Resets the record gate and clears pending action callbacks and renderer finish hooks
        // against the captured root.
        isRecordReady = true
        cancelPendingCallbacks(root)

        cameraProvider = null
        surfaceRenderer = null
        wrappedRenderer = null
        renderer = null
        recorder = null

        try {
            analysisExecutor?.shutdown()
            if (analysisExecutor?.awaitTermination(300, TimeUnit.MILLISECONDS) == false) {
                analysisExecutor?.shutdownNow()
            }
        } catch (_: Exception) {
        }
    }

    override fun onFarAwayClosedHand(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 5))
    }

    override fun onHand2Closed(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 0))
    }

    override fun onHand2Opened(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 6))
    }

    override fun onHandCircle() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 25))
    }

    override fun onHandClosed(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 8))
        updateActionUi("Fist")
    }

    override fun onHandOpened(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 1))
        updateActionUi("Open Palm")
    }

    override fun onHeartDetected(hasDetected: Boolean) {
        if (!hasDetected) return
        _binding?.glSurfaceView?.queueEvent(RecordFragmentTask(this, 0))
        updateActionUi("Heart Pose")
    }

    override fun onIndexAndMiddleFingersCross() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 6))
    }

    override fun onNarutoBoar() = checkNarutoSign("boar", "pig")

    override fun onNarutoDog() = checkNarutoSign("dog")

    override fun onNarutoDragon() = checkNarutoSign("dragon")

    override fun onNarutoHorse() = checkNarutoSign("horse")

    override fun onNarutoMonkey() = checkNarutoSign("monkey")

    override fun onNarutoOx() = checkNarutoSign("ox")

    override fun onNarutoRabbit() = checkNarutoSign("hare", "rabbit")

    override fun onNarutoRat() = checkNarutoSign("rat")

    override fun onNarutoRooster() = checkNarutoSign("bird", "rooster")

    override fun onNarutoSheep() = checkNarutoSign("ram", "sheep")

    override fun onNarutoSnake() = checkNarutoSign("serpent", "snake")

    override fun onNarutoTiger() = checkNarutoSign("tiger")

    override fun onOneFinger() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 4))
        updateActionUi("One Finger")
    }

    override fun onPalmDown() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 2))
        updateActionUi("Palm Down")
    }

    override fun onPalmUp() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 0))
        updateActionUi("Palm Up")
    }

    override fun onPause() {
        PlayerInstance.pause()
        try {
            // The GL surface is paused only when a renderer was set on it, and a failure is logged
            // instead of thrown.
            if (surfaceRenderer != null) _binding?.glSurfaceView?.onPause()
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error calling glSurfaceView.onPause(): ", "onPause")
        }
        // While recording, the wrapped renderer stays active so frames keep reaching the encoder.
        if (!isRecording) {
            wrappedRenderer?.isActive = false
        }
        super.onPause()
    }

    override fun onPickImage() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 15))
        updateActionUi("Pinch - Zoom In")
    }

    override fun onResume() {
        super.onResume()
        wrappedRenderer?.isActive = true
        (activity as? MainActivity)?.hideHomeAds()
        // A recording cut off by onStop is treated as finished: the preview controls come back,
        // and the recording chrome, timer and pulse are cleared.
        if (wasRecordingOnStop) {
            wasRecordingOnStop = false
            isRecording = false
            gestureManager?.setRecordingMode(false)
            _binding?.let { b ->
                b.btnBack.show()
                b.llMusic.show()
                b.layoutRecord.show()
                updateCameraButton()
                b.layoutRecord.show()
                // The front camera uses the crop rect in mode 0, the same as in setViewMode.
                if (viewMode == 0) {
                    renderer?.apply {
                        useCropRect = isCameraFront
                    }
                }

                if (isSignMode && signHands.isNotEmpty()) {
                    b.clSignHandNaruto.show()
                }

                b.llContainer.hide()
                b.btnStopVideo.hide()
                b.viewBorderFull.hide()
                b.viewBorderSmall.hide()
                b.textViewCountTime.hide()
                b.textViewCountTimeHorizontal.hide()
                b.actionGroupHorizontal.hide()
                b.rotateAnimation.hide()
                stopPulse()
                cancelRecordTimer()
            }
        }
        // Outside recording, sign mode always starts again from the first sign after a resume.
        if (!isRecording && isSignMode && signHands.isNotEmpty()) {
            gestureManager?.setRecordingMode(false)
            restartSignHands()
        }
        Log.d(
            "MusicDebug",
            "onResume - isVisible: $isVisible, isFullShowing: ${ADSManager.getInstance().isFullShowing}"
        )
        // Music starts from the beginning only while the fragment is visible and no full-screen ad
        // is showing. A subclass that disables music stops the player instead.
        if (isVisible && !ADSManager.getInstance().isFullShowing) {
            Log.d("MusicDebug", "Starting music playback")
            if (isMusicEnabled) {
                playMusicForRecord()
                PlayerInstance.seekToTime(0L)
                PlayerInstance.startPlay()
            } else {
                PlayerInstance.stop()
            }
        } else {
            Log.d("MusicDebug", "Music NOT started - fragment not visible or ads is showing")
        }

        // The loading cover and disabled controls come back if GL has still not drawn.
        if (!isGlSurfaceReady) {
            binding.loadingGlSurface.show()
            disableControls()
        }

        try {
            binding.glSurfaceView.onResume()
        } catch (e: Exception) {
            logObjectDebug(e.toString())
        }
    }

    override fun onRotateLeft(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 2))
        updateActionUi("Rotate Left")
    }

    override fun onRotateRight(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 3))
        updateActionUi("Rotate Right")
    }

    override fun onStop() {
        super.onStop()
        // The flag is set before the encoder is stopped, so onResume knows to restore the preview
        // UI.
        if (isRecording) {
            wasRecordingOnStop = true
        }
        if (recorder?.isRecording() == true) {
            stopRecording()
        }
    }

    override fun onSwipeLeft(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 7))
        updateActionUi("Swipe Left - Right")
    }

    override fun onSwipeRight(normalizedX: Float) {
        _binding?.glSurfaceView?.queueEvent(HandGestureDispatch(this, normalizedX, 9))
        updateActionUi("Swipe Left - Right")
    }

    override fun onThreeFingers() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 1))
        updateActionUi("Three Finger")
    }

    override fun onTwoFingers() {
        _binding?.glSurfaceView?.queueEvent(RecordFragmentTask(this, 4))
        updateActionUi("Two Finger")
    }

    override fun onUnPickImage() {
        _binding?.glSurfaceView?.queueEvent(FragmentRunnable(this, 3))
    }

    override fun FragmentTemplateRecordBinding.initView() {
        val fragment = this@BaseTemplateRecordFragment
        // The start time for the cold-start measurement that countDownModelReady logs.
        loadStartTime = SystemClock.elapsedRealtime()
        val b = _binding ?: return
        b.loadingGlSurface.visibility = View.VISIBLE
        // Controls stay off from the first frame until models and GL are both ready.
        disableControls()

        logEventWithVersion("template_record_screen")

        b.tvMusic.isSelected = true
        b.tvAction.isSelected = true

        viewModelDelegate.currentProductId.observe(
            viewLifecycleOwner,
            ObserverAdapter(0, TemplateRecordCallback(fragment, 3)::invoke)
        )
        viewModelDelegate.musicDataEvents.observe(
            viewLifecycleOwner,
            ObserverAdapter(0, TemplateRecordCallback(fragment, 4)::invoke)
        )
        playMusicForRecord()
        viewModelDelegate.musicDataEvents.observe(
            viewLifecycleOwner,
            ObserverAdapter(0, TemplateRecordCallback(fragment, 2)::invoke)
        )

        _binding?.clSignHandNaruto?.hide()
        updateLayoutVisibility(this)
        b.rotateAnimation.hide()
        llContainer.hide()
        btnStopVideo.hide()
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.homeAdsVisible = false
            mainActivity.repeatingJob?.cancel()
            mainActivity.binding.bannerHome.hide()
        }

        // GlobalLayoutListener with index 0 is attached to the root's view tree.
        _binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(GlobalLayoutListener(fragment, 0))

        val isHorizontal = rotationAngle != 0f
        // Tells the shared view model whether this screen is horizontal, that is, whether
        // rotationAngle is not 0.
        viewModelDelegate.boolLive.value = isHorizontal

        if (!isMusicEnabled) {
            llMusic.hide()
        } else {
            llMusic.show()
        }

        // Guarded by isPrewarmScheduled, so the model countdown is set up once per view;
        // onDestroyView clears the flag.
        if (!isPrewarmScheduled && isAdded && !isDetached) {
            isPrewarmScheduled = true

            context?.applicationContext?.let { appContext ->
                var count = if (isHandEnabled) 1 else 0
                if (isFaceEnabled) count++
                val modelCount = if (isPoseEnabled) count + 1 else count

                pendingModels.set(modelCount)

                lifecycleScope.launch(Dispatchers.IO) {
                    appContext.cacheDir
                    // Each countdown hops to Main, so pendingModels reaches 0 on the main thread.
                    // With a count of 0, no countdown runs here.
                    repeat(modelCount) {
                        withContext(Dispatchers.Main) {
                            countDownModelReady()
                        }
                    }
                }
            }
        }

        // The manager's flags are set before initialize, and the listeners are attached after it.
        val manager = HandGestureManager(requireContext())
        manager.setHandEnabled(isHandEnabled)
        manager.setFaceEnabled(isFaceEnabled)
        manager.setPoseEnabled(isPoseEnabled)
        manager.setKeepFaceWhileRecording(isKeepFaceWhileRecording)
        manager.setKeepPoseWhileRecording(false)
        manager.initialize()
        manager.setEventListener(fragment)

        val overlayBinding = binding
        overlayBinding?.handLandmarkOverlay?.setDebugEnabled(debugEnabled)
        overlayBinding?.handLandmarkOverlay?.setDrawHands(isDrawHandsEnabled)
        overlayBinding?.handLandmarkOverlay?.setDrawPoses(false)
        overlayBinding?.handLandmarkOverlay?.setDrawFaces(false)
        overlayBinding?.handLandmarkOverlay?.setMirrorX(true)

        manager.setFrameSizeListener(FrameSizeCallback(fragment, 0)::invoke)

        val lastHandCount = Ref.IntRef().apply { element = -1 }
        // The count updates the guide views on the UI thread; only a change reaches the renderer
        // (onHandCountChanged, on the GL thread). lastHandCount starts at -1, so the first report
        // always passes.
        manager.setHandCountListener(CallbackDispatcher(fragment, lastHandCount, 2)::invoke)

        manager.setDetectIndexAndMiddleFingerCross(isTwoFingerEnabled)
        manager.setFaceLandmarksListener(TemplateRecordCallback(fragment, 5)::invoke)
        manager.setPoseLandmarksListener(TemplateRecordCallback(fragment, 6)::invoke)
        manager.setHandednessListener(TemplateRecordCallback(fragment, 7)::invoke)
        manager.setFastLandmarksListener(LandmarkTouchHandler(fragment))
        manager.setLandmarksListener(CallbackDispatcher(fragment, manager, 3)::invoke)
        manager.setSwipeInactiveCallback(IndexedInstanceFactory(10)::invoke)
        gestureManager = manager

        // GLSurfaceView requires the context version before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2)
        // Keeps the EGL context through onPause, so the renderer's GL objects can survive a pause.
        glSurfaceView.preserveEGLContextOnPause = true
        setupGlSurface(this)
        // Controls are disabled here and the cover shown; isGlSurfaceReady must later turn true
        // for hideLoading to remove them.
        isGlSurfaceReady = false
        loadingGlSurface.show()
        disableControls()
        onViewInitialized()

        val templateRenderer = createRenderer()
        activeRenderer = templateRenderer
        // With no template renderer, none of the GL chain, encoder or view mode setup happens.
        if (templateRenderer != null) {
            // The template renderer gets gesture events through HandGestureListenerDelegate, and
            // RendererWrapper adds the action-click hook on top.
            val wrapped = RendererWrapper(
                HandGestureListenerDelegate(templateRenderer),
                BaseTemplateRecordFragmentActionClick(fragment)
            )
            wrappedRenderer = wrapped

            val recorderLocal = TextureMovieEncoder()
            recorder = recorderLocal
            // ErrorHandler receives the encoder's callbacks.
            recorderLocal.setEncoderCallback(ErrorHandler(fragment))

            // RecordingRenderer draws the wrapped renderer and shares its frames with the encoder.
            val recordingRenderer = RecordingRenderer(wrapped, recorderLocal)
            renderer = recordingRenderer
            recordingRenderer.useCropRect = true
            val isFullMode = viewMode == 1
            // The initial mode is applied to the renderer, under its lock, before the GL thread
            // starts.
            synchronized(recordingRenderer) { recordingRenderer.recordingActive = isFullMode }
            wrapped.setPaused(isFullMode)

            surfaceRenderer = renderer
            _binding?.glSurfaceView?.setRenderer(surfaceRenderer)
            // Draws every frame without waiting for requestRender.
            _binding?.glSurfaceView?.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            _binding?.loadingGlSurface?.setOnClickListener(NoOpClickListener())
            if (isAdded && !isDetached) {
                // Applies the current mode to the views and camera now that the renderer exists.
                setViewMode(viewMode)
            }
        }

        // Watches for a GL surface that never draws its first frame, and frees the screen then.
        viewLifecycleOwner.lifecycleScope.launch { checkAllModelsReady() }

        onBindingReady()
        Log.d("MusicDebug", "=== initView() END ===")
    }

    fun startPulse(view: View) {
        // An animator already running on the same view is kept, so repeated calls do not restart
        // the pulse. The pulse fades alpha between 1 and 0.2 every 600 ms and reverses.
        val current = pulseAnimator
        if (current?.target == view && current.isRunning) return
        stopPulse()
        pulseAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f).apply {
            duration = 600
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun bindCameraProvider() {
        // TaskRunnable2 with index 12 runs on the main thread once the camera provider is
        // available.
        val context = requireContext()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            TaskRunnable2(this, cameraProviderFuture, 12, context),
            ContextCompat.getMainExecutor(context)
        )
    }

    override fun showInterAd() {
        navigateTo(R.id.homeFragment, true)
    }

    fun startRecording() {
        // Marks recording as on and starts the UI timer at once. It returns and posts a retry 100
        // ms later while the GL surface or the renderer has no size yet. The encoder is then
        // started on the GL thread at the renderer's size.
        if (!isAdded || isDetached) return
        trackEvent("record_start")
        logEventWithVersion("record_start")
        isRecording = true
        hideRecordingUi()
        gestureManager?.setRecordingMode(true)
        updateHighlightViews()
        deferredRunnable?.let { _binding?.root?.removeCallbacks(it) }
        deferredRunnable = null
        isRecordReady = true
        // FragmentRunnable with index 20 is posted on the root view.
        _binding?.root?.post(FragmentRunnable(this, 20))
        startRecordTimer()

        val glSurface = _binding?.glSurfaceView ?: return
        if (glSurface.width == 0 || glSurface.height == 0) {
            glSurface.postDelayed(FragmentRunnable(this, 21), 100)
            return
        }
        renderer?.let { r ->
            if (!r.surfaceChanged || r.viewWidth <= 0 || r.viewHeight <= 0) {
                glSurface.postDelayed(FragmentRunnable(this, 22), 100)
                return
            }
        }
        val outputFile = activity?.let { act ->
            val folderName =
                if (rotationAngle == 0f) "TEMPLATE_RECORD_FOLDER" else "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
            val recordDir = File(act.getExternalFilesDir(null), folderName)
            if (!recordDir.exists()) recordDir.mkdirs()
            // The file name uses the wall-clock milliseconds, so each recording gets a new file.
            File(recordDir, "record_${System.currentTimeMillis()}.mp4")
        } ?: return

        val r = renderer
        // The renderer's size is preferred; the view's size is the fallback.
        val (w, h) = if (r != null && r.surfaceChanged && r.viewWidth > 0 && r.viewHeight > 0) {
            r.viewWidth to r.viewHeight
        } else {
            glSurface.width to glSurface.height
        }

        // Encoder dimensions must be multiples of 16.
        val safeWidth = w / 16 * 16
        // For example, 1080x2340 becomes 1072x2336.
        val safeHeight = h / 16 * 16
        // RecordingStarter runs on the GL thread, where the encoder can be given the renderer's
        // context.
        glSurface.queueEvent(
            RecordingStarter(
                this,
                outputFile,
                safeWidth,
                safeHeight
            )
        )
    }

    fun startRecordTimer() {
        cancelRecordTimer()
        recordedSeconds = 0
        _binding?.textViewCountTime?.text = "00:00"
        _binding?.textViewCountTimeHorizontal?.text = "00:00"
        // Ticks once per second on Main until cancelled; the text shows mm:ss, so 75 s reads
        // "01:15".
        recordTimerJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isActive) {
                delay(1000L)
                recordedSeconds++
                val text = String.format("%02d:%02d", recordedSeconds / 60, recordedSeconds % 60)
                _binding?.textViewCountTime?.text = text
                _binding?.textViewCountTimeHorizontal?.text = text
            }
        }
    }

    fun stopPulse() {
        // The borders go back to full alpha, so a cancelled pulse does not leave them faded.
        pulseAnimator?.cancel()
        pulseAnimator = null
        _binding?.viewBorderSmall?.alpha = 1f
        _binding?.viewBorderFull?.alpha = 1f
    }

    fun stopRecording() {
        // The stop spinner is shown before the isAdded check; onEncoderStopped hides it again
        // later.
        binding.loadingStopRecord.visibility = View.VISIBLE
        if (!isAdded) return
        isRecording = false
        stopFrameCount = 0
        gestureManager?.setRecordingMode(false)
        isTimerRunning.set(false)
        cancelSignTimer()
        // In sign mode the start point is cleared and hand drawing is refreshed for the next take.
        if (isSignMode && signHands.isNotEmpty()) {
            firstSignTime = 0L
            updateDrawHandsState()
        }
        cancelRecordTimer()
        try {
            recorder?.stopRecording()
        } catch (e: Exception) {
            Timber.tag("BaseTemplate").e(e)
            // If the encoder throws, its own stopped callback may never come, so the save-side
            // handling runs directly.
            onEncoderStopped()
        }
    }

    fun stopRotation() {
        shakeAnimator?.cancel()
        shakeAnimator = null
        // Clears the offsets and rotation the shake animation left on the guide, so the guide is
        // not left shifted.
        lastAnimatedView?.apply {
            translationX = 0f
            translationY = 0f
            rotation = 0f
        }
        lastAnimatedView = null
        lastAnimRotated = false
        lastAnimRecording = false
    }

    fun cancelRecordTimer() {
        recordTimerJob?.cancel()
        recordTimerJob = null
        recordedSeconds = 0
    }

    fun cancelSignTimer() {
        signTimerJob?.cancel()
        signTimerJob = null
    }

    fun updateCameraButton() {
        val binding = _binding ?: return
        val btnCam = binding.btnCamera
        // The camera button shows only in mode 0 and only when the template type is not "circle";
        // in every other case it is hidden.
        if (viewMode == 0) {
            val syncVisible = viewModelDelegate.musicDataEvents.value?.type != "circle"
            if (syncVisible) {
                btnCam.show()
                btnCam.isEnabled = true
                return
            }
        }
        btnCam.hide()
    }

    fun startActionSequence() {
        // Keeps re-posting itself to the next frame until isActionReady is true and, when skip
        // delay is allowed, until isRecordReady is true. After that, isActionStarted lets it run
        // once until a reset.
        if (!isAdded || view == null) return
        if (!isActionReady) {
            _binding?.root?.post { startActionSequence() }
            return
        }
        if (isSkipDelayAllowed() && !isRecordReady) {
            _binding?.root?.post { startActionSequence() }
            return
        }
        if (isActionStarted) return
        val template = viewModelDelegate.musicDataEvents.value ?: return
        // Templates without actionSpecial never start a sequence.
        if (template.actionSpecial.isNullOrBlank()) return
        isActionStarted = true
        actionRunnable?.let { _binding?.root?.removeCallbacks(it) }
        actionRunnable = null
        _binding?.clTutorialAction?.show()
        actionTimeoutRunnable?.let { _binding?.root?.removeCallbacks(it) }
        // After 4 s the action is cancelled and the tutorial hidden unless it was reset earlier.
        actionTimeoutRunnable = Runnable {
            cancelAutoAdvance()
        }.also { _binding?.root?.postDelayed(it, 4_000) }

        // For action templates the tap-to-record prompt and hint are hidden while the tutorial
        // shows.
        if (isActionTemplate(template)) {
            _binding?.clTapToRecord?.hide()
            hideRecordingUi()
        }

        // The fire-breath and face renderers are re-armed and told which click action to run when
        // their effect finishes.
        when (template.id) {
            "naruto_pose" -> {
                (activeRenderer as? NarutoFireBreathRenderer)?.apply {
                    isTriggered = false
                    onFinished = TemplateRecordClickAction(this@BaseTemplateRecordFragment, 7)
                }
            }
            "naruto_face" -> {
                (activeRenderer as? NarutoFaceVFXRenderer)?.apply {
                    isTriggered = false
                    onFinished = TemplateRecordClickAction(this@BaseTemplateRecordFragment, 8)
                }
            }
        }
    }

    fun cancelMusicJob() {
        musicJob?.cancel()
        musicJob = null
    }

    fun updateActionUi(actionName: String) {
        // Runs on Main because gesture callbacks can arrive on other threads. Names that
        // actionIdOf does not know, such as "Palm Up" or "Rotate Right", leave the label
        // unchanged.
        lifecycleScope.launch(Dispatchers.Main) {
            if (actionIdOf(actionName) == 999) return@launch
            _binding?.tvAction?.text = actionName
        }
    }
}
