/*
 * Runs a step-by-step gesture tutorial whose progress is kept in public fields, so the helper
 * objects handed this fragment (LandmarkResultHandler, GuideStepRunnable, GuideLayoutListener) can
 * read and change it. initView sets up the GL layer, the gesture manager and the first step's
 * texts. It then calls GuideHandCallback with code 1 at once when the camera permission is already
 * held, and otherwise requests the permission with callbacks for codes 1 and 2. Gesture callbacks
 * only record pendingAction and swipe progress, while success runs through beginAction,
 * onStepSuccess and a delayed GuideStepRunnable. onDestroyView releases the animator, the camera
 * and the manager before the view goes.
 */
package com.example.baseproject.presentation.screen.tutorial

import android.Manifest
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.core.GuideHandCallback
import app.core.GuideHandEventTask
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.PermissionCallback
import com.example.baseproject.databinding.FragmentGuideHandActionBinding
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.util.concurrent.ExecutorService
import kotlin.math.hypot

/**
 * The gesture tutorial: the front camera runs through HandGestureManager, and the screen walks
 * through each [GuideAction] in turn. LandmarkResultHandler judges the current step on every hand
 * result; a step that holds inside the guide area for [successHoldMillis] succeeds, and
 * GuideStepRunnable advances to the next one, or finishes the guide after the last.
 */
class GuideHandActionFragment :
    BaseFragment<FragmentGuideHandActionBinding>(GuideHandActionBindingInflater),
    HandGestureManager.GestureEventListener {

    /**
     * Because steps is GuideAction.entries, this declaration order is the tutorial's order and its
     * step count; titleOf and hintOf must cover every entry.
     */
    enum class GuideAction { OPEN_HAND, CLOSE_HAND, RAPID_MOUTH, SWIPE_HAND, PINCH, FLICK, DOUBLE_TAP, HEART_POSE }

    /**
     * Only the text of tvHandGuide follows this state, through setHandState.
     */
    enum class HandGuideState { NO_HAND, HAND_DETECTED, SUCCESS }

    val steps: List<GuideAction> = GuideAction.entries
    /**
     * Other code moves this forward; currentAction clamps it, so with eight steps an index of 8
     * still reads HEART_POSE instead of throwing.
     */
    var stepIndex = 0
    val currentAction: GuideAction
        get() = steps[stepIndex.coerceIn(0, steps.size - 1)]

    var handState = HandGuideState.NO_HAND
        private set
    /**
     * Written by beginAction and also by onHeartDetected and addSwipe, so a later callback can
     * overwrite an earlier gesture.
     */
    var pendingAction: GuideAction? = null
    var waitingHold = false
    /**
     * onStepSuccess sets this while the success animation and the delayed advance are pending.
     */
    var busy = false
    /**
     * finishAttempt resets this to 0.
     */
    var retryCount = 0
    var stepStartTime = 0L
    /**
     * In milliseconds.
     */
    val successHoldMillis = 800L
    var currentLandmarks: List<NormalizedLandmark>? = null
    /**
     * Null until updateCameraLayout has run on a preview with a non-zero size.
     */
    var previewRect: RectF? = null

    // A swipe adds up the manager's swipe progress until it reaches swipeFactor of the guide width.
    var swipeDistance = 0f
    /**
     * 0 means no swipe has begun; addSwipe stamps the first progress with the current time.
     */
    var swipeStartTime = 0L
    /**
     * In milliseconds.
     */
    val swipeTimeout = 3_000L
    /**
     * Example: a guide area 480 wide needs a summed swipe of 240.
     */
    val swipeFactor = 0.5f

    /**
     * The camera fields and the gesture manager are released and nulled in onDestroyView.
     */
    var handGestureManager: HandGestureManager? = null
    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null
    var cameraExecutor: ExecutorService? = null
    var imageAnalysis: ImageAnalysis? = null
    var translationAnimator: ObjectAnimator? = null

    /** Renderer of the guide's GL layer, which the step tasks are queued on. */
    var guideRenderer: GuideEffectRenderer? = null

    /**
     * Catches the IllegalStateException that binding throws when no view is bound. Posted
     * callbacks that run after the view is gone then skip their view work instead of crashing.
     */
    val bindingOrNull: FragmentGuideHandActionBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            null
        }

    override fun FragmentGuideHandActionBinding.initView() {
        val renderer = GuideEffectRenderer()
        guideRenderer = renderer
        // GLSurfaceView needs the client version before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2)
        glSurfaceView.setRenderer(renderer)
        // Set after setRenderer, as GLSurfaceView requires. From here on, frames are drawn only on
        // request.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        // Both listeners are attached before initialize, so no early result is missed.
        val manager = HandGestureManager(requireContext())
        manager.setEventListener(this@GuideHandActionFragment)
        manager.setLandmarksListener(LandmarkResultHandler(this, this@GuideHandActionFragment))
        manager.initialize()
        handGestureManager = manager

        stepIndex = 0
        stepStartTime = System.currentTimeMillis()
        showStepHints(this)
        showActionTitle(currentAction)
        showActionHint(currentAction)
        showActionImage(currentAction)
        // The preview has no size until it is laid out, so the guide area is computed from this
        // listener.
        previewView2.viewTreeObserver.addOnGlobalLayoutListener(GuideLayoutListener(this, this@GuideHandActionFragment))
        setHandState(HandGuideState.NO_HAND)

        val permissions = arrayOf(Manifest.permission.CAMERA)
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) {
            // Permission already held, so the code 1 callback runs straight away without a
            // request.
            GuideHandCallback(this@GuideHandActionFragment, 1).invoke()
        } else {
            launchPermissionRequest(
                permissions,
                PermissionCallback(
                    this@GuideHandActionFragment,
                    GuideHandCallback(this@GuideHandActionFragment, 1),
                    GuideHandCallback(this@GuideHandActionFragment, 2),
                    permissions
                )
            )
        }
    }

    override fun FragmentGuideHandActionBinding.initListener() {
        // Skip leaves the whole tutorial, not just the current step.
        btnSkipAction.setOnClickListener { handleGuideAction() }
    }

    fun setHandState(state: HandGuideState) {
        // The state is stored even when the view is gone; only the text update is skipped.
        handState = state
        val b = bindingOrNull ?: return
        b.tvHandGuide.setText(
            when (state) {
                HandGuideState.NO_HAND -> R.string.guide_show_your_hand
                HandGuideState.HAND_DETECTED -> hintOf(currentAction)
                HandGuideState.SUCCESS -> R.string.guide_great
            }
        )
    }

    /** Remembers the gesture that just passed and holds it until the step moves on. */
    fun beginAction(action: GuideAction) {
        pendingAction = action
        waitingHold = true
    }

    /**
     * State and busy are set before the binding check, so without a view the step is marked done
     * but no advance is posted.
     */
    fun onStepSuccess() {
        setHandState(HandGuideState.SUCCESS)
        busy = true
        // For example, OPEN_HAND logs guide_hand_open_hand_success.
        logEventWithVersion("${stepEventName(currentAction)}_success")
        val b = bindingOrNull ?: return
        b.lottieGreat.visibility = View.VISIBLE
        // The advance runs 1,200 ms later, leaving time for the success animation.
        b.root.postDelayed(GuideStepRunnable(this, ADVANCE_STEP), STEP_SUCCESS_DELAY_MS)
    }

    fun stopHoldTimer() {
        waitingHold = false
        // Cancelling the animator ends the hold feedback together with the wait.
        translationAnimator?.cancel()
    }

    /** Ends the current attempt and starts a fresh one for the same step. */
    fun finishAttempt() {
        retryCount = 0
        // The new attempt is posted, so it runs after the current callback returns.
        bindingOrNull?.root?.post(GuideStepRunnable(this, START_NEW_ATTEMPT))
    }

    /** Leaves the tutorial: after the last step, on skip, or without the camera. */
    fun handleGuideAction() {
        // Guards against late taps or callbacks after detachment, where findNavController would
        // fail.
        if (!isAdded) return
        logEventWithVersion("guide_hand_action_finish")
        findNavController().popBackStack()
    }

    fun resetGuideViews() {
        val b = bindingOrNull ?: return
        b.lottieSuccess.visibility = View.GONE
        b.handGuideOverlay.setMaskResource(maskResourceFor(currentAction))
    }

    fun showStepHints(binding: FragmentGuideHandActionBinding) {
        // Counts from one: stepIndex 0 of eight steps shows 1 and 8.
        binding.tvTryAgain.text = getString(R.string.guide_step_count, stepIndex + 1, steps.size)
    }

    fun showActionTitle(action: GuideAction) {
        bindingOrNull?.btnExploreAction?.setText(titleOf(action))
    }

    fun showActionHint(action: GuideAction) {
        bindingOrNull?.tvHandGuide?.setText(hintOf(action))
    }

    fun showActionImage(action: GuideAction) {
        bindingOrNull?.imgHandGuide?.setImageResource(maskResourceFor(action))
    }

    /** Puts the guide area in the middle of the camera preview, as wide as two thirds of it. */
    fun updateCameraLayout(binding: FragmentGuideHandActionBinding) {
        val preview = binding.previewView2
        // Before layout the size is zero and no area is set; the layout listener calls this again
        // later.
        if (preview.width <= 0 || preview.height <= 0) return
        // The area is square, e.g. a 1080 by 1920 preview gives size 720 and the rect 180, 600,
        // 900, 1320.
        val size = preview.width * 2f / 3f
        val left = (preview.width - size) / 2f
        val top = (preview.height - size) / 2f
        val rect = RectF(left, top, left + size, top + size)
        previewRect = rect
        binding.handGuideOverlay.setHighlightRect(rect, true)
    }

    /**
     * The action is not used, so every step shows the same mask.
     */
    fun maskResourceFor(action: GuideAction): Int = R.drawable.img_hand_mask

    /**
     * The when is exhaustive, so a new GuideAction entry will not compile until this and hintOf
     * map it.
     */
    private fun titleOf(action: GuideAction): Int = when (action) {
        GuideAction.OPEN_HAND -> R.string.action_open_palm
        GuideAction.CLOSE_HAND -> R.string.action_fist
        GuideAction.RAPID_MOUTH -> R.string.action_three_finger
        GuideAction.SWIPE_HAND -> R.string.action_swipe_left_right
        GuideAction.PINCH -> R.string.action_pinch_zoom_in
        GuideAction.FLICK -> R.string.action_one_finger
        GuideAction.DOUBLE_TAP -> R.string.action_two_finger
        GuideAction.HEART_POSE -> R.string.action_heart_pose
    }

    private fun hintOf(action: GuideAction): Int = when (action) {
        GuideAction.OPEN_HAND -> R.string.guide_hint_open_hand
        GuideAction.CLOSE_HAND -> R.string.guide_hint_close_hand
        GuideAction.RAPID_MOUTH -> R.string.guide_hint_three_fingers
        GuideAction.SWIPE_HAND -> R.string.guide_hint_swipe
        GuideAction.PINCH -> R.string.guide_hint_pinch
        GuideAction.FLICK -> R.string.guide_hint_one_finger
        GuideAction.DOUBLE_TAP -> R.string.guide_hint_two_fingers
        GuideAction.HEART_POSE -> R.string.guide_hint_heart
    }

    override fun onDestroyView() {
        translationAnimator?.cancel()
        translationAnimator = null
        // Camera errors during teardown are ignored so the rest of the cleanup still runs.
        try {
            imageAnalysis?.clearAnalyzer()
            cameraProvider?.unbindAll()
        } catch (_: Exception) {
        }
        cameraExecutor?.shutdown()
        cameraExecutor = null
        // The manager is released before super, while this fragment can still stop it.
        handGestureManager?.release()
        handGestureManager = null
        super.onDestroyView()
    }

    // The heart and the swipe are told by the gesture engine; LandmarkResultHandler waits for them.
    override fun onHeartDetected(value: Boolean) {
        // A false report leaves pendingAction as it was.
        if (value) pendingAction = GuideAction.HEART_POSE
    }

    override fun onSwipeLeft(progress: Float) = addSwipe(progress)

    override fun onSwipeRight(progress: Float) = addSwipe(progress)

    /**
     * Progress adds up across both directions, e.g. 0.2 left then 0.3 right gives 0.5.
     */
    private fun addSwipe(progress: Float) {
        if (swipeStartTime == 0L) swipeStartTime = System.currentTimeMillis()
        swipeDistance += progress
        pendingAction = GuideAction.SWIPE_HAND
    }

    /**
     * The listener interface requires these callbacks; the tutorial ignores them.
     */
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onHandOpened(progress: Float) {}
    override fun onHandClosed(progress: Float) {}
    override fun onPalmUp() {}
    override fun onPalmDown() {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onHandCircle() {}
    override fun onRotateLeft(speed: Float) {}
    override fun onRotateRight(speed: Float) {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onCloserClosedHand(speed: Float) {}
    override fun onFarAwayClosedHand(speed: Float) {}
    override fun onNarutoRat() {}
    override fun onNarutoOx() {}
    override fun onNarutoTiger() {}
    override fun onNarutoRabbit() {}
    override fun onNarutoDragon() {}
    override fun onNarutoSnake() {}
    override fun onNarutoHorse() {}
    override fun onNarutoSheep() {}
    override fun onNarutoMonkey() {}
    override fun onNarutoRooster() {}
    override fun onNarutoDog() {}
    override fun onNarutoBoar() {}
    override fun onHand2Opened(progress: Float) {}
    override fun onHand2Closed(progress: Float) {}

    companion object {
        private const val START_NEW_ATTEMPT = 0
        private const val ADVANCE_STEP = 2
        private const val STEP_SUCCESS_DELAY_MS = 1_200L

        /** A finger is extended when its tip lies farther from the wrist than its middle joint. */
        fun isFingerExtended(hand: List<NormalizedLandmark>, tip: Int, pip: Int): Boolean {
            // Too few landmarks counts as not extended rather than throwing.
            if (hand.size <= tip || hand.size <= pip) return false
            // Landmark 0 is the wrist in the hand model; for example, tip 8 and pip 6 test the
            // index finger.
            val wrist = hand[0]
            // Only x and y are compared; depth is ignored.
            val dTip = hypot(hand[tip].x() - wrist.x(), hand[tip].y() - wrist.y())
            val dPip = hypot(hand[pip].x() - wrist.x(), hand[pip].y() - wrist.y())
            return dTip > dPip
        }

        fun stepEventName(action: GuideAction): String = "guide_hand_" + action.name.lowercase()
    }
}
