/*
 * Turns CameraX frames into MediaPipe hand, face and pose landmarks, and turns the hand landmarks
 * into gesture events for a GestureEventListener. processImage shrinks and rotates each YUV frame
 * into a small ARGB bitmap and sends it to each enabled, loaded landmarker. A frame gate
 * (frameInFlight, pendingResults and inFlightBitmap, guarded by frameLock) drops new frames until
 * every requested landmarker has answered through its result callback. The hand callback first
 * posts the raw landmarks to listeners on the main thread. It then runs a debounced state machine:
 * pinch release, the two-hand heart and the target sign, then single-hand finger-count, palm,
 * pinch, swipe, depth, finger-cross and circle checks. The hand landmarker always comes from
 * HandLandmarkerProvider. Face and pose use their providers when ready, and otherwise race a
 * private instance built on initExecutor that is installed on the main thread only if nothing else
 * was set first.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.annotation.Keep
import androidx.camera.core.ImageProxy
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarker
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sqrt
import util.logCloseRejected
import util.logDebug

/**
 * Manager class để quản lý MediaPipe Hand Landmarker
 * Phát hiện vuốt tay (swipe left/right) dựa trên vị trí ngón trỏ
 * Sử dụng shared HandLandmarker từ HandLandmarkerProvider
 */
class HandGestureManager(context: Context) {

    @Keep
    data class Point(
        val x: Float,
        val y: Float,
        val time: Long
    )

    /**
     * Set from the sign of the summed angle in analyzeCirclePath. A positive total maps to
     * ROTATE_RIGHT and a negative one to ROTATE_LEFT; because image y grows downward, a positive
     * total is a clockwise loop on screen.
     */
    enum class CircleDirection {
        ROTATE_LEFT, ROTATE_RIGHT
    }

    /**
     * speed runs from 0 to 1. A loop finished in MIN_ROTATE_TIME_MS (250 ms) or less gives 1, and
     * one that takes MAX_ROTATE_TIME_MS (1000 ms) or more gives 0.
     */
    data class CircleDetectResult(
        val direction: CircleDirection,
        val speed: Float
    )

    /**
     * Application context passed to model loading and to the providers, so the manager keeps no
     * reference to the context it was built with.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Written on the main thread by useSharedLandmarker and on the caller's thread by
     * releaseHandLandmarker, and read on the camera thread in processImage, so it is volatile.
     */
    @Volatile private var handLandmarker: HandLandmarker? = null
    @Volatile private var faceLandmarker: FaceLandmarker? = null
    @Volatile private var poseLandmarker: PoseLandmarker? = null
    /**
     * Gesture callbacks are invoked directly from the hand result callback, not through
     * mainHandler, so listeners run on whatever thread delivers landmarker results.
     */
    private var eventListener: GestureEventListener? = null
    private var swipeInactiveCallback: (() -> Unit)? = null
    /**
     * These flags tell each release method whether to detach from a provider or close the instance
     * itself. The private init paths also check them, so a late-built instance is closed once a
     * shared one was adopted.
     */
    @Volatile private var isUsingSharedLandmarker = false
    @Volatile private var isUsingSharedFaceLandmarker = false
    @Volatile private var isUsingSharedPoseLandmarker = false
    /**
     * Except for fastLandmarksListener, every landmark, count, position, face, pose and frame-size
     * listener is invoked inside mainHandler.post. fastLandmarksListener runs synchronously on the
     * result thread.
     */
    private var landmarksListener: ((List<List<NormalizedLandmark>>) -> Unit)? = null
    private var handednessListener: ((List<List<Category>>) -> Unit)? = null
    private var handCountListener: ((Int) -> Unit)? = null
    private var handPositionListener: ((Float, Float) -> Unit)? = null // Callback cho vị trí tay (x, y)
    private var fastLandmarksListener: ((List<List<NormalizedLandmark>>) -> Unit)? = null
    private var frameSizeListener: ((Int, Int) -> Unit)? = null
    /**
     * Size of the last bitmap after scaling and rotation. Both start at 0, so the first processed
     * frame always fires frameSizeListener, and later frames fire it only when the size changes.
     */
    private var lastFrameWidth: Int = 0
    private var lastFrameHeight: Int = 0
    private var faceLandmarksListener: ((List<List<NormalizedLandmark>>) -> Unit)? = null // Callback cho face landmarks
    private var poseLandmarksListener: ((List<List<NormalizedLandmark>>) -> Unit)? = null // Callback cho pose landmarks
    private var hand2PositionListener: ((Float, Float) -> Unit)? = null // Callback cho vị trí tay 2 (x, y)
    /**
     * A single thread, so private face and pose builds run one after another and off the main
     * thread. release() shuts it down.
     */
    private val initExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards frameInFlight, pendingResults and inFlightBitmap together in beginFrame, endFrame and
     * forceEndFrame. Those three must change as one unit because results arrive on other threads.
     */
    private val frameLock = Any()
    private val yuvJpegOutputStream = ByteArrayOutputStream()
    /**
     * Pixel buffer reused across frames and reallocated only when the scaled pixel count changes.
     * Reuse works because Bitmap.createBitmap(int[], …) copies the colors into the new bitmap.
     */
    private var argbBuffer: IntArray? = null
    private var nv21Buffer: ByteArray? = null

    /**
     * true from beginFrame until the last pending result calls endFrame. While it is set,
     * processImage closes incoming frames unprocessed.
     */
    @Volatile private var frameInFlight = false
    /**
     * How many landmarkers still owe a result for the current frame (0 to 3). Each result callback
     * calls endFrame once to count it down.
     */
    @Volatile private var pendingResults = 0
    /**
     * Bitmap behind the MPImage of the current frame. It is recycled only when the frame
     * completes, because the landmarkers may still read it.
     */
    @Volatile private var inFlightBitmap: Bitmap? = null
    /**
     * Set right before a face or pose detectAsync call, and cleared in that task's result callback
     * or on release. While set, processImage does not request that task again.
     */
    @Volatile private var faceInFlight = false
    @Volatile private var poseInFlight = false
    /**
     * Stops repeated setFaceEnabled or setPoseEnabled calls from queuing a second init while one
     * is pending.
     */
    @Volatile private var faceInitInProgress = false
    @Volatile private var poseInitInProgress = false
    @Volatile private var enablePose = true    // mặc định bật
    @Volatile private var enableHand = true    // mặc định bật
    @Volatile private var enableFace = false   // mặc định tắt
    /**
     * Read in processImage on each frame. While recordingMode is on, face and pose run only if
     * their keep flag is set; hands are never switched off here.
     */
    @Volatile private var recordingMode = false
    @Volatile private var keepPoseWhileRecording = false
    @Volatile private var keepFaceWhileRecording = false
    /**
     * Lowercased sign name set by setTargetNarutoSign. While it is null, detectTargetNarutoSign is
     * never called.
     */
    @Volatile private var targetNarutoSign: String? = null

    // Gesture state for debouncing
    @Volatile private var currentGestureState: GestureType? = null

    // Pinch stability counters (pick image state machine)
    private var pinchEnterStableCount = 0
    /**
     * Counts consecutive qualifying frames for entering or leaving PICK_IMAGE.
     * lastPinchStateChangeMs is the wall-clock time of the last pick or un-pick.
     */
    private var pinchExitStableCount = 0
    private var lastPinchStateChangeMs = 0L
    /**
     * With both frame counts at 1, a single qualifying frame is enough to enter or leave
     * PICK_IMAGE. The 60 ms cooldown since the last change is what stops the state from flipping
     * back on the next frame.
     */
    private val PINCH_ENTER_STABLE_FRAMES = 1
    private val PINCH_EXIT_STABLE_FRAMES = 1
    private val PINCH_STATE_CHANGE_COOLDOWN_MS = 60L

    // Track previous state for Hand 2 (open/close) detection
    private var hand2OpenState: HandOpenState? = null

    // Swipe detection state (smoothedX + deadzone)
    private var prevX: Float? = null
    /**
     * Exponential moving average of the index-tip x. When prevX is null, the next sample seeds
     * both values instead of producing a swipe.
     */
    private var smoothedX: Float = 0f
    private val SMOOTHING_FACTOR = 0.15f  // 0..1; thấp = mượt hơn
    /**
     * Compared against dx after it is multiplied by 1000, so 1.0 equals a change of 0.001 of the
     * frame width between two smoothed samples.
     */
    private val MOVEMENT_THRESHOLD = 1.0f  // deadzone

    // Circle detection state (circleHistory of the tracked tip)
    private val circleHistory = ArrayDeque<Point>(45)
    /**
     * The path's bounding box must span at least 0.10 of the normalized frame in both x and y
     * before any angle is summed.
     */
    private val MIN_CIRCLE_SIZE = 0.10f
    /**
     * The accumulated angle must exceed π, more than half a turn around the path's center, in
     * either direction.
     */
    private val ANGLE_THRESHOLD = Math.PI.toFloat()
    private var lastCircleEmitTime = 0L
    /**
     * After an emit, samples that arrive within 50 ms are not recorded, so the next loop starts
     * from a fresh history.
     */
    private val CIRCLE_COOLDOWN_MS = 50L

    /**
     * Margin in isFingerUp: the tip must be more than 0.02 farther from the wrist than the PIP
     * joint.
     */
    private val FINGER_EXTEND_THRESHOLD = 0.02f

    /**
     * Bounds for the speed mapping in analyzeCirclePath. Durations are clamped into this 250 to
     * 1000 ms window and mapped linearly from 1 down to 0.
     */
    private val MIN_ROTATE_TIME_MS = 250L
    private val MAX_ROTATE_TIME_MS = 1000L

    /**
     * Measures circleHistory as a loop. It takes the center of the bounding box, sums the signed
     * angle steps of each sample around that center, and reports a direction and speed once the
     * sum passes half a turn. It returns null for paths that are too small or turn too little.
     */
    private fun analyzeCirclePath(currentTime: Long): CircleDetectResult? {
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        // One pass builds the axis-aligned bounding box of every stored sample.
        for (h in circleHistory) {
            if (h.x < minX) minX = h.x
            if (h.x > maxX) maxX = h.x
            if (h.y < minY) minY = h.y
            if (h.y > maxY) maxY = h.y
        }
        val width = maxX - minX
        val height = maxY - minY
        // Example: a path spanning 0.25 in x but only 0.06 in y is a near-horizontal stroke and is
        // rejected here.
        if (width < MIN_CIRCLE_SIZE || height < MIN_CIRCLE_SIZE) return null
        val centerX = (minX + maxX) / 2f
        val centerY = (minY + maxY) / 2f
        var totalAngle = 0.0
        var prevAngle: Float? = null
        // Each step is wrapped into (-π, π] so crossing the ±π seam of atan2 is not counted as a
        // jump. For example, going from 3.0 to -3.0 gives a raw delta of -6.0, which wraps to
        // about +0.283.
        for (i in 0 until circleHistory.size) {
            val p = circleHistory[i]
            val angle = atan2(p.y - centerY, p.x - centerX)
            if (prevAngle != null) {
                var delta = angle - prevAngle
                while (delta <= -Math.PI) delta += 2 * Math.PI.toFloat()
                while (delta > Math.PI) delta -= 2 * Math.PI.toFloat()
                totalAngle += delta
            }
            prevAngle = angle
        }
        // Example: a total of 4.0 rad lasting 625 ms gives speed = 1 - (625 - 250) / 750 = 0.5 and
        // ROTATE_RIGHT.
        if (kotlin.math.abs(totalAngle) > ANGLE_THRESHOLD) {
            val times = circleHistory.map { it.time }
            val duration = times.last() - times.first()
            val speed = 1f - ((duration - MIN_ROTATE_TIME_MS).toFloat() /
                    (MAX_ROTATE_TIME_MS - MIN_ROTATE_TIME_MS).toFloat()).coerceIn(0f, 1f)
            val direction = if (totalAngle > 0) CircleDirection.ROTATE_RIGHT else CircleDirection.ROTATE_LEFT
            return CircleDetectResult(direction, speed)
        }
        return null
    }

    /**
     * Appends the tip sample for this frame and tries to read a loop from the last 10 to 45
     * samples. After an emit it clears the history and starts the cooldown.
     */
    private fun detectHandCircle(point: NormalizedLandmark) {
        val now = System.currentTimeMillis()
        // The cooldown check comes before the append, so samples from the 50 ms after an emit are
        // discarded and cannot join the next loop.
        if (now - lastCircleEmitTime < CIRCLE_COOLDOWN_MS) return
        circleHistory.addLast(Point(point.x(), point.y(), now))
        // Caps the window at 45 samples by dropping the oldest, so the analysis always covers the
        // most recent stretch of motion.
        if (circleHistory.size > 45) {
            circleHistory.removeFirst()
        }
        // Fewer than 10 samples are too few to form a loop, so analysis waits.
        if (circleHistory.size < 10) return
        val result = analyzeCirclePath(now) ?: return
        // Both directions fire onHandCircle first and then the matching rotate callback with the
        // same speed.
        when (result.direction) {
            CircleDirection.ROTATE_LEFT -> {
                eventListener?.onHandCircle()
                eventListener?.onRotateLeft(result.speed)
            }
            CircleDirection.ROTATE_RIGHT -> {
                eventListener?.onHandCircle()
                eventListener?.onRotateRight(result.speed)
            }
        }
        // Clearing after an emit means a new rotation needs a full new set of samples, and cannot
        // fire again from the loop that was just reported.
        lastCircleEmitTime = now
        circleHistory.clear()
    }

    /**
     * Last firm open or closed reading of the second hand. Partial poses leave it unchanged.
     */
    enum class HandOpenState { OPEN, CLOSED }

    /**
     * Indices into the 21-point MediaPipe hand landmark list: 0 wrist, 4 thumb tip, 6/8 index PIP
     * and tip, 9/10/12 middle MCP, PIP and tip, 14/16 ring PIP and tip, 18/20 pinky PIP and tip.
     */
    private var WRIST = 0
    private val THUMB_TIP = 4
    private val INDEX_TIP = 8
    private val INDEX_PIP = 6
    private val MIDDLE_MCP = 9
    private val MIDDLE_TIP = 12
    private val MIDDLE_PIP = 10
    private val RING_TIP = 16
    private val RING_PIP = 14
    private val PINKY_TIP = 20
    private val PINKY_PIP = 18

    /**
     * Interface để lắng nghe sự kiện cử chỉ tay
     */
    interface GestureEventListener {
        // Hand 1 gestures
        fun onSwipeLeft(progress: Float) // Vuốt sang trái (theo trục X)
        /**
         * Both swipe callbacks get |dx| from handleSwipe, which is always above
         * MOVEMENT_THRESHOLD. A positive dx, meaning the tip moves toward larger x, fires
         * onSwipeLeft, and a negative one fires onSwipeRight.
         */
        fun onSwipeRight(progress: Float) // Vuốt sang phải (theo trục X)
        fun onOneFinger() // Xòe 1 ngón
        fun onTwoFingers() // Xòe 2 ngón
        fun onThreeFingers() // Xòe 3 ngón
        /**
         * In the shown code, onHandOpened is always called with 1f and onHandClosed with 0f, and
         * each fires only when the debounced single-hand state changes.
         */
        fun onHandOpened(progress: Float) // Xòe cả 4 ngón
        fun onHandClosed(progress: Float) // Nắm bàn tay/gù tay
        fun onPalmUp() // Palm facing up (trong)
        fun onPalmDown() // Palm facing down (ngoài)
        /**
         * onPickImage fires when entering PICK_IMAGE. onUnPickImage fires when the pinch opens,
         * and in onHandLandmarkerResult also when all hands disappear.
         */
        fun onPickImage() // Pick image gesture (pinch detection)
        fun onUnPickImage()
        fun onHeartDetected(value: Boolean) // Heart gesture with two hands started / ended
        fun onHandCircle() // Palm circle gesture

        /**
         * speed is the 0 to 1 value from analyzeCirclePath.
         */
        fun onRotateLeft(speed: Float)
        fun onRotateRight(speed: Float)
        fun onIndexAndMiddleFingersCross()
        /**
         * speed is |deltaDepth| from handleDistanceClosedHand, always above DEPTH_THRESHOLD.
         */
        fun onCloserClosedHand(speed: Float)
        fun onFarAwayClosedHand(speed: Float)
        /**
         * Only the callback matching targetNarutoSign can fire. It fires on every frame the sign
         * is detected, because the sign is not stored in currentGestureState.
         */
        fun onNarutoRat()
        fun onNarutoOx()
        fun onNarutoTiger()
        fun onNarutoRabbit()
        fun onNarutoDragon()
        fun onNarutoSnake()
        fun onNarutoHorse()
        fun onNarutoSheep()
        fun onNarutoMonkey()
        fun onNarutoRooster()
        fun onNarutoDog()
        fun onNarutoBoar()

        // Hand 2 gestures
        fun onHand2Opened(progress: Float)
        /**
         * updateHand2OpenState calls onHand2Opened(1f) and onHand2Closed(0f) only on state
         * changes, plus one onHand2Closed when the second hand disappears.
         */
        fun onHand2Closed(progress: Float)
    }

    /**
     * Khởi tạo FaceLandmarker riêng (khi provider chưa có sẵn)
     */
    private fun initializeFaceInternal() {
        // Runs on initExecutor. If hasModelAsset reports the face model missing, it returns
        // without building anything and leaves faceLandmarker as it is.
        if (!hasModelAsset(appContext, "face_landmarker.task", TAG)) {
            return
        }
        try {
            val baseOptions = BaseOptions.builder()
                .setModelAssetPath("face_landmarker.task")
                .setDelegate(Delegate.CPU)
                .build()

            // LIVE_STREAM mode with one face, 0.25 confidences and no blendshapes or matrices.
            // Results go to onFaceLandmarkerResult, the same handler the shared provider path
            // uses.
            val options = FaceLandmarker.FaceLandmarkerOptions.builder()
                .setBaseOptions(baseOptions)
                .setNumFaces(1)
                .setMinTrackingConfidence(0.25f)
                .setMinFaceDetectionConfidence(0.25f)
                .setMinFacePresenceConfidence(0.25f)
                .setOutputFaceBlendshapes(false)
                .setOutputFacialTransformationMatrixes(false)
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setResultListener { result, image ->
                    onFaceLandmarkerResult(result, image)
                }
                .build()

            // Built on the executor thread but installed on the main thread. If a shared instance
            // was adopted meanwhile, or another instance is already set, this one is closed so
            // only one is held.
            val newFaceLandmarker = FaceLandmarker.createFromOptions(appContext, options)
            mainHandler.post {
                if (!isUsingSharedFaceLandmarker && faceLandmarker == null) {
                    faceLandmarker = newFaceLandmarker
                } else {
                    newFaceLandmarker.close()
                }
            }
        } catch (error: ExceptionInInitializerError) {
            // On ExceptionInInitializerError, creation is tried once more with the same CPU
            // options. If that also fails, faceLandmarker is set to null on the main thread.
            Log.e(TAG, "MediaPipe init error - FaceLandmarker retry on CPU", error.cause ?: error)
            try {
                val baseOptions = BaseOptions.builder()
                    .setModelAssetPath("face_landmarker.task")
                    .setDelegate(Delegate.CPU)
                    .build()

                val options = FaceLandmarker.FaceLandmarkerOptions.builder()
                    .setBaseOptions(baseOptions)
                    .setNumFaces(1)
                    .setMinTrackingConfidence(0.25f)
                    .setMinFaceDetectionConfidence(0.25f)
                    .setMinFacePresenceConfidence(0.25f)
                    .setOutputFaceBlendshapes(false)
                    .setOutputFacialTransformationMatrixes(false)
                    .setRunningMode(RunningMode.LIVE_STREAM)
                    .setResultListener { result, image ->
                        onFaceLandmarkerResult(result, image)
                    }
                    .build()

                val newFaceLandmarker = FaceLandmarker.createFromOptions(appContext, options)
                mainHandler.post {
                    if (!isUsingSharedFaceLandmarker && faceLandmarker == null) {
                        faceLandmarker = newFaceLandmarker
                    } else {
                        newFaceLandmarker.close()
                    }
                }
            } catch (retry: Exception) {
                Log.e(TAG, "Failed to initialize FaceLandmarker with CPU fallback", retry)
                mainHandler.post {
                    faceLandmarker = null
                }
            }
        } catch (error: Throwable) {
            // Any other failure also leaves faceLandmarker null, and face detection stays off
            // because processImage needs a non-null landmarker.
            Log.e(TAG, "Failed to initialize FaceLandmarker", error)
            mainHandler.post {
                faceLandmarker = null
            }
        }
    }

    /**
     * Gets a face landmarker once. It uses the provider's shared instance if one exists. Otherwise
     * it both waits for the provider and starts a private build, and whichever finishes first on
     * the main thread wins.
     */
    private fun initializeFaceLandmarker() {
        // Returns at once if an instance exists or an init is already pending, so repeated enables
        // do not start parallel builds.
        if (faceLandmarker != null || faceInitInProgress) return
        faceInitInProgress = true
        FaceLandmarkerProvider.ensureInitialized(appContext)
        // The provider already has an instance, so it is adopted synchronously and no private
        // build starts.
        FaceLandmarkerProvider.getLandmarker()?.let { shared ->
            useSharedFaceLandmarker(shared)
            faceInitInProgress = false
            return
        }
        // Fires when the provider becomes ready. It adopts the shared instance only if the private
        // build has not installed one yet.
        FaceLandmarkerProvider.addOnReadyListener {
            mainHandler.post {
                if (faceLandmarker != null) return@post
                FaceLandmarkerProvider.getLandmarker()?.let { shared ->
                    useSharedFaceLandmarker(shared)
                }
                faceInitInProgress = false
            }
        }
        // Private build queued in parallel with the provider wait. It skips the work if an
        // instance appeared before the task ran.
        initExecutor.execute {
            if (faceLandmarker != null) return@execute
            try {
                initializeFaceInternal()
            } catch (error: Throwable) {
                Log.e(TAG, "Failed to initialize FaceLandmarker (API or Architecture issue)", error)
                mainHandler.post {
                    if (!isUsingSharedFaceLandmarker) {
                        faceLandmarker = null
                    }
                }
            }
            // Cleared on the executor thread once the build returns, even though installing the
            // instance is still posted to the main thread.
            faceInitInProgress = false
        }
    }

    private fun initializePoseInternal() {
        // Pose counterpart of initializeFaceInternal, using the lite pose model, no segmentation
        // masks and results sent to onPoseLandmarkerResult.
        if (!hasModelAsset(appContext, "pose_landmarker_lite.task", TAG)) {
            return
        }
        try {
            val baseOptions = BaseOptions.builder()
                .setModelAssetPath("pose_landmarker_lite.task")
                .setDelegate(Delegate.CPU)
                .build()

            val options = PoseLandmarker.PoseLandmarkerOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinTrackingConfidence(0.25f)
                .setMinPoseDetectionConfidence(0.25f)
                .setMinPosePresenceConfidence(0.25f)
                .setOutputSegmentationMasks(false)
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setResultListener { result, image ->
                    onPoseLandmarkerResult(result, image)
                }
                .build()

            // Creation is held under MediaPipeInitLock.lock, so it does not overlap other code
            // that takes the same lock. The face build does not take this lock.
            val newPoseLandmarker = synchronized(MediaPipeInitLock.lock) {
                PoseLandmarker.createFromOptions(appContext, options)
            }
            mainHandler.post {
                if (!isUsingSharedPoseLandmarker && poseLandmarker == null) {
                    poseLandmarker = newPoseLandmarker
                } else {
                    newPoseLandmarker.close()
                }
            }
        } catch (error: ExceptionInInitializerError) {
            // Same single retry with identical CPU options as the face path. A second failure
            // posts poseLandmarker = null.
            Log.e(TAG, "MediaPipe init error - PoseLandmarker CPU fallback", error.cause ?: error)
            try {
                val baseOptions = BaseOptions.builder()
                    .setModelAssetPath("pose_landmarker_lite.task")
                    .setDelegate(Delegate.CPU)
                    .build()

                val options = PoseLandmarker.PoseLandmarkerOptions.builder()
                    .setBaseOptions(baseOptions)
                    .setMinTrackingConfidence(0.25f)
                    .setMinPoseDetectionConfidence(0.25f)
                    .setMinPosePresenceConfidence(0.25f)
                    .setOutputSegmentationMasks(false)
                    .setRunningMode(RunningMode.LIVE_STREAM)
                    .setResultListener { result, image ->
                        onPoseLandmarkerResult(result, image)
                    }
                    .build()

                val newPoseLandmarker = synchronized(MediaPipeInitLock.lock) {
                    PoseLandmarker.createFromOptions(appContext, options)
                }
                mainHandler.post {
                    if (!isUsingSharedPoseLandmarker && poseLandmarker == null) {
                        poseLandmarker = newPoseLandmarker
                    } else {
                        newPoseLandmarker.close()
                    }
                }
            } catch (retry: Exception) {
                Log.e(TAG, "Failed to initialize PoseLandmarker with CPU fallback", retry)
                mainHandler.post {
                    poseLandmarker = null
                }
            }
        } catch (error: Throwable) {
            Log.e(TAG, "Failed to initialize PoseLandmarker", error)
            mainHandler.post {
                poseLandmarker = null
            }
        }
    }

    /**
     * Same race as initializeFaceLandmarker, with PoseLandmarkerProvider's instance, ready
     * listener and poseInitInProgress.
     */
    private fun initializePoseLandmarker() {
        if (poseLandmarker != null || poseInitInProgress) return
        poseInitInProgress = true
        PoseLandmarkerProvider.ensureInitialized(appContext)
        PoseLandmarkerProvider.landmarker?.let { shared ->
            useSharedPoseLandmarker(shared)
            poseInitInProgress = false
            return
        }
        PoseLandmarkerProvider.addOnReadyListener {
            mainHandler.post {
                if (poseLandmarker != null) return@post
                PoseLandmarkerProvider.landmarker?.let { shared ->
                    useSharedPoseLandmarker(shared)
                }
                poseInitInProgress = false
            }
        }
        initExecutor.execute {
            if (poseLandmarker != null) return@execute
            try {
                initializePoseInternal()
            } catch (error: Throwable) {
                Log.e(TAG, "Failed to initialize PoseLandmarker (API or Architecture issue)", error)
                mainHandler.post {
                    if (!isUsingSharedPoseLandmarker) {
                        poseLandmarker = null
                    }
                }
            }
            // Cleared after the build attempt, whether it succeeded or not, so a later
            // setPoseEnabled(true) can try again.
            poseInitInProgress = false
        }
    }

    /**
     * Đăng ký sử dụng shared HandLandmarker từ Provider
     */
    private fun useSharedLandmarker(sharedLandmarker: HandLandmarker) {
        // The shared instance's result listener belongs to the provider, so results reach this
        // manager only through the callback registered below.
        handLandmarker = sharedLandmarker
        isUsingSharedLandmarker = true

        // Đăng ký callback với provider
        HandLandmarkerProvider.setResultCallback { result, image ->
            onHandLandmarkerResult(result, image)
        }
    }

    /**
     * Đăng ký sử dụng shared FaceLandmarker từ Provider
     */
    private fun useSharedFaceLandmarker(sharedLandmarker: FaceLandmarker) {
        // The face result callback is set on the provider. releaseFaceLandmarker later clears only
        // this callback and leaves the shared instance open.
        faceLandmarker = sharedLandmarker
        isUsingSharedFaceLandmarker = true

        // Đăng ký callback với provider
        FaceLandmarkerProvider.setResultCallback { result, image ->
            onFaceLandmarkerResult(result, image)
        }
    }

    /**
     * Đăng ký sử dụng shared PoseLandmarker từ Provider
     */
    private fun useSharedPoseLandmarker(sharedLandmarker: PoseLandmarker) {
        // Same arrangement as the face path. releasePoseLandmarker clears the callback on
        // PoseLandmarkerProvider.
        poseLandmarker = sharedLandmarker
        isUsingSharedPoseLandmarker = true

        // Đăng ký callback với provider
        PoseLandmarkerProvider.setResultCallback { result, image ->
            onPoseLandmarkerResult(result, image)
        }
    }

    /**
     * Khởi tạo hoặc lấy shared HandLandmarker
     */
    fun initialize() {
        // Does nothing while hand detection is disabled. setHandEnabled(true) calls this again.
        if (!enableHand) return
        // Khởi tạo provider nếu chưa được khởi tạo
        HandLandmarkerProvider.ensureInitialized(appContext)

        // Lấy shared instance
        val sharedLandmarker = HandLandmarkerProvider.landmarker

        // Adopts the provider's instance at once if it exists; otherwise waits for the provider's
        // ready signal. Hands have no private build path.
        if (sharedLandmarker != null) {
            // Sử dụng shared instance
            useSharedLandmarker(sharedLandmarker)
        } else {
            // Chờ callback tạo landmarker
            HandLandmarkerProvider.addOnReadyListener {
                // Posted to the main thread so the instance is adopted on the same thread as the
                // other landmarker installs, and skipped if one was already set.
                mainHandler.post {
                    if (handLandmarker != null) return@post
                    HandLandmarkerProvider.landmarker?.let { shared ->
                        useSharedLandmarker(shared)
                    }
                }
            }
        }
    }

    /**
     * Xử lý ImageProxy từ CameraX
     */
    fun processImage(imageProxy: ImageProxy) {
        // Entry point for each CameraX frame. It chooses which tasks to run, turns the frame into
        // a bitmap, opens the frame gate and sends one MPImage to each chosen task. The ImageProxy
        // is always closed before return.
        var hasMethod = false
        // Hands have no in-flight flag of their own; the frame gate covers them.
        val shouldDetectHands = if (enableHand && handLandmarker != null) {
            hasMethod = true
            true
        } else {
            false
        }

        // Face and pose are also skipped while their own previous request is still outstanding.
        var shouldDetectFace = if (enableFace && faceLandmarker != null && !faceInFlight) {
            hasMethod = true
            true
        } else {
            false
        }

        var shouldDetectPose = if (enablePose && poseLandmarker != null && !poseInFlight) {
            hasMethod = true
            true
        } else {
            false
        }

        // Drops the frame when no task is ready or the previous frame has not finished. Closing
        // the proxy is what lets CameraX deliver the next frame.
        if (!hasMethod || frameInFlight) {
            try {
                imageProxy.close()
            } catch (e: RejectedExecutionException) {
                logCloseRejected()
            }
            return
        }
        try {
            // Recording mode can switch off face and pose for this frame only; the landmarkers
            // stay loaded. This happens after hasMethod is set, so a frame left with no task is
            // dropped here instead.
            if (recordingMode) {
                if (!keepFaceWhileRecording) {
                    shouldDetectFace = false
                }
                if (!keepPoseWhileRecording) {
                    shouldDetectPose = false
                }
            }
            // Recording mode can turn off every remaining task. The return still passes through
            // finally, which closes the proxy.
            if (!shouldDetectHands && !shouldDetectFace && !shouldDetectPose) return
            // Shrinks the frame so its longer side is at most 320 pixels, using power-of-two
            // steps, before rotating.
            val bitmap = imageProxyToBitmapOptimized(imageProxy, 320)
            // If beginFrame refuses because another frame slipped in, the new bitmap is recycled
            // in the else branch.
            if (beginFrame(bitmap, shouldDetectHands, shouldDetectFace, shouldDetectPose)) {
                val width = bitmap.width
                val height = bitmap.height
                // Example: a 640x480 frame rotated 90 degrees becomes a 240x320 bitmap, and the
                // listener is told once until the size changes again.
                if (width != lastFrameWidth || height != lastFrameHeight) {
                    lastFrameWidth = width
                    lastFrameHeight = height
                    // Notify listener of the new frame size
                    mainHandler.post {
                        frameSizeListener?.invoke(width, height)
                    }
                }

                // One MPImage is shared by all requested tasks, and each result callback closes
                // it.
                val mpImage = BitmapImageBuilder(bitmap).build()
                // Face and pose get +1 and +2 so the three calls made for one frame carry distinct
                // timestamps.
                val frameTimeMs = SystemClock.uptimeMillis()

                if (shouldDetectHands) {
                    handLandmarker?.detectAsync(mpImage, frameTimeMs)
                }
                if (shouldDetectFace) {
                    // The flag is set before detectAsync, so a result that comes back quickly
                    // clears it after it was set, not before.
                    faceInFlight = true
                    faceLandmarker?.detectAsync(mpImage, frameTimeMs + 1)
                }
                if (shouldDetectPose) {
                    poseInFlight = true
                    poseLandmarker?.detectAsync(mpImage, frameTimeMs + 2)
                }
            } else if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        } catch (e: Exception) {
            // After any failure, forceEndFrame reopens the gate whatever results are still
            // pending, and recycles the in-flight bitmap.
            e.printStackTrace()
            forceEndFrame()
        } finally {
            // Runs on every path. A RejectedExecutionException from close is only logged so it
            // cannot escape the analyzer.
            try {
                imageProxy.close()
            } catch (e: RejectedExecutionException) {
                logCloseRejected()
            }
        }
    }

    /**
     * Opens the gate for one frame and records how many results must come back. It returns false
     * if a frame is already in flight, and the caller then recycles its own bitmap.
     */
    private fun beginFrame(
        bitmap: Bitmap,
        detectHands: Boolean,
        detectFace: Boolean,
        detectPose: Boolean
    ): Boolean {
        synchronized(frameLock) {
            if (frameInFlight) return false
            frameInFlight = true
            inFlightBitmap = bitmap
            // Example: hands and pose requested gives pendingResults = 2, so two endFrame calls
            // are needed before the bitmap is recycled.
            pendingResults = 0
            if (detectHands) pendingResults += 1
            if (detectFace) pendingResults += 1
            if (detectPose) pendingResults += 1
            return true
        }
    }

    /**
     * Called once per result or per cancelled request. The last call closes the gate and recycles
     * the frame's bitmap.
     */
    private fun endFrame() {
        synchronized(frameLock) {
            // Ignores calls that arrive after forceEndFrame or with no frame open, so a late
            // result cannot drive the count negative for a later frame.
            if (!frameInFlight) return
            pendingResults -= 1
            if (pendingResults <= 0) {
                frameInFlight = false
                pendingResults = 0
                inFlightBitmap?.let { if (!it.isRecycled) it.recycle() }
                inFlightBitmap = null
            }
        }
    }

    /**
     * Closes the gate no matter how many results are pending. It is used when processImage fails
     * after beginFrame may have succeeded.
     */
    private fun forceEndFrame() {
        synchronized(frameLock) {
            frameInFlight = false
            pendingResults = 0
            inFlightBitmap?.let { if (!it.isRecycled) it.recycle() }
            inFlightBitmap = null
        }
    }

    /**
     * YUV_420_888 -> ARGB, downscaled by powers of two until the longer side fits [maxSize],
     * then rotated with a Matrix.
     */
    private fun imageProxyToBitmap(imageProxy: ImageProxy, maxSize: Int): Bitmap {
        // Converts row by row, sampling every step-th pixel, then rotates with Matrix.postRotate
        // into a second bitmap.
        val width = imageProxy.width
        val height = imageProxy.height
        // A zero or negative size would make the scale loop and the buffer size meaningless, so it
        // throws instead.
        if (width <= 0 || height <= 0) {
            throw IllegalArgumentException("Invalid image size: $width x $height")
        }
        val maxDim = max(width, height)
        var step = 1
        // Example: 1280x720 with maxSize 320 gives step 4, because 1280/2 = 640 and 1280/4 = 320,
        // which is not above 320. The output is then 320x180.
        while (maxDim / step > maxSize) step *= 2
        val outWidth = width / step
        val outHeight = height / step
        val pixelCount = outWidth * outHeight
        val buffer = argbBuffer
        // The buffer is reused across frames when the scaled pixel count matches, saving an
        // allocation for each frame.
        if (buffer == null || buffer.size != pixelCount) {
            argbBuffer = IntArray(pixelCount)
        }
        val pixels = argbBuffer!!
        val yPlane = imageProxy.planes[0]
        val uPlane = imageProxy.planes[1]
        val vPlane = imageProxy.planes[2]
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        val yRowStride = yPlane.rowStride
        val uvRowStride = uPlane.rowStride
        val uvPixelStride = uPlane.pixelStride
        var outIndex = 0
        for (row in 0 until outHeight) {
            val srcY = row * step
            val yRowOffset = srcY * yRowStride
            // Chroma is subsampled by 2 both ways in YUV_420_888, so the chroma row and column are
            // half the luma ones. Strides come from the planes because rows may be padded.
            val uvRowOffset = srcY / 2 * uvRowStride
            for (col in 0 until outWidth) {
                val srcX = col * step
                var luma = (yBuffer.get(yRowOffset + srcX).toInt() and 0xff) - 16
                if (luma < 0) luma = 0
                // uvPixelStride is 1 for planar and 2 for interleaved chroma layouts, so the same
                // formula works for both.
                val uvIndex = srcX / 2 * uvPixelStride + uvRowOffset
                val u = (uBuffer.get(uvIndex).toInt() and 0xff) - 128
                val v = (vBuffer.get(uvIndex).toInt() and 0xff) - 128
                // Luma is clamped at 0 after removing the 16 offset, so very dark pixels cannot
                // turn negative.
                val scaledLuma = luma * 1192
                // Fixed-point BT.601 conversion (values scaled by 1024, clamped to 18 bits)
                val r = (v * 1634 + scaledLuma).coerceIn(0, 262143)
                val g = (scaledLuma - v * 833 - u * 400).coerceIn(0, 262143)
                val b = (u * 2066 + scaledLuma).coerceIn(0, 262143)
                // Each channel is clamped to 18 bits, 0 to 262143, and its bits 10 to 17 become
                // the 8-bit value: r << 6 moves them to bits 16–23, g >> 2 to bits 8–15 and b >>
                // 10 to bits 0–7. Alpha is fixed at 0xff.
                pixels[outIndex] = ((r shl 6) and 0xff0000) or 0xff000000.toInt() or
                        ((g shr 2) and 0xff00) or ((b shr 10) and 0xff)
                outIndex++
            }
        }
        var bitmap = Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        // The unrotated bitmap is recycled once the rotated copy exists, so only one bitmap is
        // returned.
        if (rotationDegrees != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotationDegrees.toFloat())
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            bitmap.recycle()
            bitmap = rotated
        }
        return bitmap
    }

    /**
     * Same conversion as [imageProxyToBitmap], but writes the pixels directly into their rotated position.
     */
    private fun imageProxyToBitmapOptimized(imageProxy: ImageProxy, maxSize: Int): Bitmap {
        // Unlike imageProxyToBitmap there is no size check and no second bitmap: each converted
        // pixel is written straight to its rotated index in argbBuffer.
        val width = imageProxy.width
        val height = imageProxy.height
        val maxDim = max(width, height)
        var step = 1
        while (maxDim / step > maxSize) step *= 2
        val scaledWidth = width / step
        val scaledHeight = height / step
        val pixelCount = scaledWidth * scaledHeight
        val buffer = argbBuffer
        if (buffer == null || buffer.size != pixelCount) {
            argbBuffer = IntArray(pixelCount)
        }
        val pixels = argbBuffer!!
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        // For 90 and 270 degrees the output swaps width and height. Any other value, including
        // 180, keeps the scaled size.
        val outWidth = if (rotationDegrees != 90 && rotationDegrees != 270) scaledWidth else scaledHeight
        val outHeight = if (rotationDegrees != 90 && rotationDegrees != 270) scaledHeight else scaledWidth
        val yPlane = imageProxy.planes[0]
        val uPlane = imageProxy.planes[1]
        val vPlane = imageProxy.planes[2]
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        val yRowStride = yPlane.rowStride
        val uvRowStride = uPlane.rowStride
        val uvPixelStride = uPlane.pixelStride
        for (row in 0 until scaledHeight) {
            val srcY = row * step
            val yRowOffset = srcY * yRowStride
            val uvRowOffset = srcY / 2 * uvRowStride
            for (col in 0 until scaledWidth) {
                val srcX = col * step
                var luma = (yBuffer.get(yRowOffset + srcX).toInt() and 0xff) - 16
                if (luma < 0) luma = 0
                val uvIndex = srcX / 2 * uvPixelStride + uvRowOffset
                val u = (uBuffer.get(uvIndex).toInt() and 0xff) - 128
                val v = (vBuffer.get(uvIndex).toInt() and 0xff) - 128
                val scaledLuma = luma * 1192
                val r = (v * 1634 + scaledLuma).coerceIn(0, 262143)
                val g = (scaledLuma - v * 833 - u * 400).coerceIn(0, 262143)
                val b = (u * 2066 + scaledLuma).coerceIn(0, 262143)
                val argb = ((g shr 2) and 0xff00) or (((r shl 6) and 0xff0000) or 0xff000000.toInt()) or
                        ((b shr 10) and 0xff)
                // Example with a 320x240 scaled frame rotated 90 degrees (output 240 wide): source
                // row 0, col 0 goes to index 0 * 240 + 239, the top-right corner, which is a
                // clockwise turn.
                val targetIndex = when (rotationDegrees) {
                    90 -> col * outWidth + (outWidth - 1 - row)
                    180 -> (outHeight - 1 - row) * outWidth + (outWidth - 1 - col)
                    270 -> (outHeight - 1 - col) * outWidth + row
                    else -> row * outWidth + col
                }
                pixels[targetIndex] = argb
            }
        }
        // Unsupported rotation values fall into the else branch and are written unrotated.
        return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * Wrist-to-middle-tip distance that maps to a scale of 1.0 in computeHandScaleFactor and
     * computeSingleHandScaleFactor.
     */
    private val REF_HAND_SIZE = 0.12f
    /**
     * The exit distance is twice the enter distance, so a pinch must open well past the point
     * where it closed before it is released.
     */
    private val PINCH_ENTER_DISTANCE = 0.045f
    private val PINCH_EXIT_DISTANCE = 0.09f
    /**
     * Enabled by default; toggled through setDetectIndexAndMiddleFingerCross.
     */
    private var isDetectIndexAndMiddleFingerCross = true

    // ============================================================
    // DISTANCE-BASED NARUTO HAND SIGN DETECTION
    // ============================================================

    private var smoothedDepth: Float = 0f
    /**
     * null until the first closed-hand frame, which seeds smoothedDepth instead of emitting.
     */
    private var prevDepth: Float? = null

    /**
     * As with swipes, 0.15 of each new depth is blended in. DEPTH_THRESHOLD is compared with the
     * delta after it is multiplied by 1500.
     */
    private val DEPTH_SMOOTHING = 0.15f   // lower = smoother
    private val DEPTH_THRESHOLD = 1f


    /**
     * Full 3D distance including landmark z, so thresholds built on it depend on the model's depth
     * estimate as well as image position.
     */
    private fun distance(p1: NormalizedLandmark, p2: NormalizedLandmark): Float {
        return sqrt(distanceSq(p1, p2))
    }

    private fun distanceSq(p1: NormalizedLandmark, p2: NormalizedLandmark): Float {
        val dx = p1.x() - p2.x()
        val dy = p1.y() - p2.y()
        val dz = p1.z() - p2.z()
        return dx * dx + dy * dy + dz * dz
    }

    /**
     * Averages the four matching index, middle, ring and pinky tip distances between the hands and
     * compares the average with threshold.
     */
    private fun areFingertipsTouching(hand1: List<NormalizedLandmark>, hand2: List<NormalizedLandmark>, threshold: Float): Boolean {
        val avgDist = listOf(
            distance(hand1[INDEX_TIP], hand2[INDEX_TIP]),
            distance(hand1[MIDDLE_TIP], hand2[MIDDLE_TIP]),
            distance(hand1[RING_TIP], hand2[RING_TIP]),
            distance(hand1[PINKY_TIP], hand2[PINKY_TIP])
        ).average()
        return avgDist < threshold
    }

    /**
     * Like areFingertipsTouching but leaves out the index pair, and logs each distance.
     */
    private fun areFingertipsTouchingExcludeIndex(hand1: List<NormalizedLandmark>, hand2: List<NormalizedLandmark>, threshold: Float): Boolean {
        val dist2 = distance(hand1[MIDDLE_TIP], hand2[MIDDLE_TIP])
        val dist3 = distance(hand1[RING_TIP], hand2[RING_TIP])
        val dist4 = distance(hand1[PINKY_TIP], hand2[PINKY_TIP])
        val avgDist = listOf(dist2, dist3, dist4).average()
        Log.d("jdoe_areFingertipsTouchingExcludeIndex", "hand 1: avg $avgDist")
        Log.d("jdoe_areFingertipsTouchingExcludeIndex", "hand 1: mid $dist2")
        Log.d("jdoe_areFingertipsTouchingExcludeIndex", "hand 1: ring $dist3")
        Log.d("jdoe_areFingertipsTouchingExcludeIndex", "hand 1: pinky $dist4")
        return avgDist < threshold
    }

    /**
     * Two hands count as touching when the middle MCPs are within 0.35 * sizeScale and at least
     * one matching fingertip pair is within 0.20 * sizeScale.
     */
    private fun areHandsTouching(
        hand1: List<NormalizedLandmark>,
        hand2: List<NormalizedLandmark>,
        sizeScale: Float = 1f
    ): Boolean {
        // Distance between middle finger MCPs (roughly palm centers)
        val mcpDist = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP])

        // Closest pair of matching fingertips
        val tipAvg = listOf(
            distance(hand1[INDEX_TIP], hand2[INDEX_TIP]),
            distance(hand1[MIDDLE_TIP], hand2[MIDDLE_TIP]),
            distance(hand1[RING_TIP], hand2[RING_TIP]),
            distance(hand1[PINKY_TIP], hand2[PINKY_TIP])
        ).minOrNull() ?: Float.MAX_VALUE

        // Example with sizeScale 1: MCPs 0.30 apart and a closest tip pair 0.15 apart passes; MCPs
        // 0.40 apart fails whatever the tips do.
        return mcpDist < 0.35f * sizeScale && tipAvg < 0.20f * sizeScale
    }

    /**
     * Both the middle-MCP distance and the wrist distance must be under their own thresholds.
     */
    private fun arePalmsTouching(
        hand1: List<NormalizedLandmark>,
        hand2: List<NormalizedLandmark>,
        mcpThreshold: Float,
        wristThreshold: Float
    ): Boolean {
        val mcpDist = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP])
        val wristDist = distance(hand1[WRIST], hand2[WRIST])
        return mcpDist < mcpThreshold && wristDist < wristThreshold
    }

    /**
     * Heart: hai ngón trỏ chạm nhau, hai ngón cái chạm nhau, ngón cái nằm dưới ngón trỏ.
     */
    private fun isHeartPose(hand1: List<NormalizedLandmark>, hand2: List<NormalizedLandmark>, sizeScale: Float = 1f): Boolean {
        // Returns false when either hand is too short to have an index tip.
        if (hand1.size <= INDEX_TIP || hand2.size <= INDEX_TIP ||
            hand1.size <= THUMB_TIP || hand2.size <= THUMB_TIP
        ) return false

        val indexMcpDist = distance(hand1[INDEX_TIP], hand2[INDEX_TIP])
        val thumbTipsDist = distance(hand1[THUMB_TIP], hand2[THUMB_TIP])
        val middleMcpDist = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP])
        val thumbBawIndexDist = distance(hand1[THUMB_TIP], hand1[INDEX_TIP])
        val thumbBelowIndexDist = distance(hand2[THUMB_TIP], hand2[INDEX_TIP])
        val index1Y = hand1[INDEX_TIP].y()
        val index2Y = hand2[INDEX_TIP].y()
        val indexAvgY = (index1Y + index2Y) / 2f
        // Ngón cái nằm dưới ngón trỏ: y ngón cái > y ngón trỏ (trong tọa độ ảnh)
        val thumbDiffIndex = (hand1[THUMB_TIP].y() + hand2[THUMB_TIP].y()) / 2f - indexAvgY
        val minThumbIndexDist = 0.06f * sizeScale

        // All six checks scale with sizeScale. Example at 1.0: index tips 0.10 apart, thumbs 0.15
        // apart, MCPs 0.4 apart, each thumb 0.08 from its index, and thumbs 0.05 lower passes.
        return indexMcpDist < 0.18f * sizeScale              // Ngón trỏ gần nhau
                && thumbTipsDist < 0.2f * sizeScale          // Ngón cái 2 tay gần nhau
                && middleMcpDist < 0.55f * sizeScale         // Giữ cho 2 tay ở gần nhau
                && thumbBawIndexDist > minThumbIndexDist     // Ngón cái tách ngón trỏ (tay 1)
                && thumbBelowIndexDist > minThumbIndexDist   // Ngón cái tách ngón trỏ (tay 2)
                && thumbDiffIndex > 0.04f * sizeScale        // Ngón cái dưới ngón trỏ
    }

    // ============================================================
    // NARUTO DETECTION
    // ============================================================

    /**
     * Rat: tay có 2 ngón (trỏ + giữa) giơ lên, tay kia nắm chặt và MCP của tay nắm cao hơn.
     */
    private fun narutoRatDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Index and middle up, ring and pinky not up. The thumb is not checked.
        fun isTwoFingersUp(hand: List<NormalizedLandmark>): Boolean {
            return isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                !isFingerUp(hand, RING_TIP, RING_PIP) &&
                !isFingerUp(hand, PINKY_TIP, PINKY_PIP)
        }

        // Needs two full 21-point hands, and they must pass areHandsTouching at the pair's scale.
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        if (hand1.size < 21 || hand2.size < 21) return false

        val sizeScale = computeHandScaleFactor(hands)
        if (!areHandsTouching(hand1, hand2, sizeScale)) return false

        // The fist's middle MCP must be at least 0.03 higher on screen than the other hand's.
        // Either hand may play either role.
        val two1AndFist2 = isTwoFingersUp(hand1) && isFullFist(hand2) && (hand2[MIDDLE_MCP].y() < hand1[MIDDLE_MCP].y() - 0.03f)
        val two2AndFist1 = isTwoFingersUp(hand2) && isFullFist(hand1) && (hand1[MIDDLE_MCP].y() < hand2[MIDDLE_MCP].y() - 0.03f)
        val detected = two1AndFist2 || two2AndFist1
        if (detected) Log.d("jdoe_detect", "on detect Tý (Rat)")
        return detected
    }

    /**
     * Ox: hai tay gần nhau, hướng bàn tay gần vuông góc, bàn tay thẳng hàng với cẳng tay (pose).
     * Một tay: dùng pose để so với cẳng tay còn lại.
     */
    private fun narutoOxDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Reads the pose from the latest pose result once, so all checks in this call use the same
        // snapshot.
        val pose = latestPose

        // Cosine of the 2D angle between two vectors, clamped to [-1, 1]. A zero-length vector
        // returns 0, which counts as perpendicular.
        fun getCosTheta(dx1: Float, dy1: Float, dx2: Float, dy2: Float): Float {
            val dot = dx1 * dx2 + dy1 * dy2
            val mag1 = sqrt(dx1 * dx1 + dy1 * dy1)
            val mag2 = sqrt(dx2 * dx2 + dy2 * dy2)
            if (mag1 == 0f || mag2 == 0f) return 0f
            return (dot / (mag1 * mag2)).coerceIn(-1f, 1f)
        }

        fun isArmAndHandAligned(hand: List<NormalizedLandmark>): Boolean {
            // Without a pose that has the wrist and elbow points, alignment is assumed, so the
            // check passes.
            if (pose == null || pose.size <= 16) return true

            val wrist = hand[WRIST]
            val middleMcp = hand[MIDDLE_MCP]
            val leftWrist = pose[15]
            val rightWrist = pose[16]
            val leftElbow = pose[13]
            val rightElbow = pose[14]

            val leftDist = distance(wrist, leftWrist)
            val rightDist = distance(wrist, rightWrist)

            // Uses the pose arm whose wrist (15 left, 16 right) is closer to the hand's wrist,
            // with elbow 13 or 14 on the same side.
            val targetWrist = if (leftDist < rightDist) leftWrist else rightWrist
            val targetElbow = if (leftDist < rightDist) leftElbow else rightElbow

            val armDX = targetWrist.x() - targetElbow.x()
            val armDY = targetWrist.y() - targetElbow.y()

            // Vector from wrist to middle knuckle
            val handDX = middleMcp.x() - wrist.x()
            val handDY = middleMcp.y() - wrist.y()

            val cosTheta = getCosTheta(armDX, armDY, handDX, handDY)

            // cos > 0.7 means the wrist-to-middle-MCP direction is within about 45.6 degrees of
            // the elbow-to-wrist direction.
            return cosTheta > 0.7f
        }

        if (hands.size >= 2) {
            val hand1 = hands[0]
            val hand2 = hands[1]
            if (hand1.size < 21 || hand2.size < 21) return false
            val sizeScale = computeHandScaleFactor(hands)
            // Two-hand case: wrists farther apart than 0.25 * sizeScale end the check at once.
            if (distance(hand1[WRIST], hand2[WRIST]) > 0.25f * sizeScale) return false

            // |cos| < 0.65 accepts angles between the two hand directions of about 49 to 131
            // degrees, a roughly crossed pair whichever way they point.
            val fingerWrapped = abs(getCosTheta(
                hand1[MIDDLE_MCP].x() - hand1[WRIST].x(),
                hand1[MIDDLE_MCP].y() - hand1[WRIST].y(),
                hand2[MIDDLE_MCP].x() - hand2[WRIST].x(),
                hand2[MIDDLE_MCP].y() - hand2[WRIST].y()
            )) < 0.65f
            val armPointsUpward = isArmAndHandAligned(hand1) && isArmAndHandAligned(hand2)

            val noFists = !isFullFist(hand1) && !isFullFist(hand2)

            val detected = fingerWrapped && armPointsUpward && noFists
            if (detected) {
                Log.d("jdoe_detect", "on detect Sửu (Ox) - 2 Hands Vector Logic")
            }
            return detected
        }

        if (hands.size == 1) {
            val hand = hands[0]
            // One-hand case: needs a pose with both wrists, and those wrists no more than 0.5
            // apart in 2D.
            if (pose != null && pose.size > 16) {
                val leftWrist = pose[15]
                val rightWrist = pose[16]
                val dx = leftWrist.x() - rightWrist.x()
                val dy = leftWrist.y() - rightWrist.y()
                if (sqrt(dx * dx + dy * dy) > 0.5f) return false

                val handWrist = hand[WRIST]
                val leftWristDist = distance(handWrist, leftWrist)
                val rightWristDist = distance(handWrist, rightWrist)

                // Forearm of the arm opposite to the tracked hand
                val otherElbow = pose[if (leftWristDist < rightWristDist) 14 else 13]
                val otherWrist = if (leftWristDist < rightWristDist) rightWrist else leftWrist

                val fingerWrapped = abs(getCosTheta(
                    hand[MIDDLE_MCP].x() - hand[WRIST].x(),
                    hand[MIDDLE_MCP].y() - hand[WRIST].y(),
                    otherWrist.x() - otherElbow.x(),
                    otherWrist.y() - otherElbow.y()
                )) < 0.65f
                val armPointsUpward = isArmAndHandAligned(hand)

                val noFists = !isFullFist(hand)

                if (fingerWrapped && armPointsUpward && noFists) {
                    Log.d("jdoe_detect", "on detect Sửu (Ox) - Pose Fallback Vector Logic")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Horse: ngón trỏ giơ lên (các ngón khác gập), khớp gốc ngón trỏ hướng về camera.
     * Một tay: dùng khoảng cách cổ tay từ pose.
     */
    private fun narutoHorseDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Index up, and middle, ring and pinky each either clearly down or not counted as up.
        fun isIndexOnlyUp(hand: List<NormalizedLandmark>): Boolean {
            return isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                (isFingerDown(hand, MIDDLE_TIP, MIDDLE_PIP) || !isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP)) &&
                (isFingerDown(hand, RING_TIP, RING_PIP) || !isFingerUp(hand, RING_TIP, RING_PIP)) &&
                (isFingerDown(hand, PINKY_TIP, PINKY_PIP) || !isFingerUp(hand, PINKY_TIP, PINKY_PIP))
        }

        // One-hand case: passes when there is no pose, a short pose, or pose wrists closer than
        // 0.5, together with an index-only hand whose index MCP is not behind the wrist.
        if (hands.size == 1) {
            val hand = hands[0]
            val pose = latestPose
            val tinPanelWVossMay = pose == null ||
                pose.size <= 16 ||
                getWristDist(pose) < 0.5f
            val indexOnly = isIndexOnlyUp(hand)
            // Landmark 5 is the index MCP. In MediaPipe hand z, smaller is closer to the camera,
            // so this asks for the knuckle to be no more than 0.02 behind the wrist.
            val onRegistered = hand[5].z() < hand[WRIST].z() + 0.02f
            val detected = tinPanelWVossMay && indexOnly && onRegistered
            if (detected) Log.d("jdoe_detect", "on detect Ngọ (Horse) - Pose Fallback 1")
            return detected
        }

        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        // The scale is raised to at least 1, so small-looking hands still get the full base
        // distances.
        val sizeScale = computeHandScaleFactor(hands).coerceAtLeast(1f)
        val mcpClose = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP]) < 0.38f * sizeScale
        val wristNear = distance(hand1[WRIST], hand2[WRIST]) < 0.42f * sizeScale
        // Any one of three looser contact tests is enough: areHandsTouching, close middle MCPs, or
        // close wrists.
        val twoHandsContact = areHandsTouching(hand1, hand2, sizeScale) || mcpClose || wristNear
        if (!twoHandsContact) return false

        // Khớp gốc ngón trỏ (trung bình 2 tay) gần camera hơn cổ tay
        val indexMcpZ = (hand1[5].z() + hand2[5].z()) / 2f
        // Averaged over both hands, so one hand tilted toward the camera can make up for the
        // other.
        val wristZ = (hand1[WRIST].z() + hand2[WRIST].z()) / 2f
        val mcpZOk = indexMcpZ < wristZ + 0.02f

        // indexLike also accepts a crossed tip pair (one hand's index near the other's middle) or
        // close MCPs alone.
        val indexTipVsMid = distance(hand1[INDEX_TIP], hand2[INDEX_TIP]) < 0.30f * sizeScale
        val midVsIndexCross = distance(hand1[INDEX_TIP], hand2[MIDDLE_TIP]) < 0.34f * sizeScale ||
            distance(hand2[INDEX_TIP], hand1[MIDDLE_TIP]) < 0.34f * sizeScale

        val oneHandOnlyPointing = isIndexOnlyUp(hand1) || isIndexOnlyUp(hand2)
        val indexLike = indexTipVsMid || midVsIndexCross || mcpClose

        // Only one of the two hands needs to be index-only.
        val detected = oneHandOnlyPointing && mcpZOk && indexLike
        if (detected) Log.d("jdoe_detect", "on detect Ngọ (Horse)")
        return detected
    }

    // ============================================================
    // FINGER & HAND STATE HELPERS
    // ============================================================

    private fun isFingerUp(hand: List<NormalizedLandmark>, tip: Int, pip: Int): Boolean {
        // Returns false for lists too short to hold the tip or PIP, so callers that index short
        // hands see the finger as not up.
        if (hand.size <= tip || hand.size <= pip || hand.size <= WRIST) return false
        val wrist = hand[WRIST]
        val t = hand[tip]
        val p = hand[pip]

        val tipDx = t.x() - wrist.x()
        val tipDy = t.y() - wrist.y()
        val tipDz = t.z() - wrist.z()
        val pipDx = p.x() - wrist.x()
        val pipDy = p.y() - wrist.y()
        val pipDz = p.z() - wrist.z()
        val dTip = sqrt(tipDx * tipDx + tipDy * tipDy + tipDz * tipDz)
        val dPip = sqrt(pipDx * pipDx + pipDy * pipDy + pipDz * pipDz)

        // Example: a PIP 0.10 from the wrist needs the tip beyond 0.12. A tip at 0.11 is not up.
        // The dot product below then rejects tips that reach past the wrist in the opposite
        // direction.
        if (dTip <= dPip + FINGER_EXTEND_THRESHOLD) return false
        // Tip must point the same way from the wrist as the PIP joint
        return tipDx * pipDx + tipDy * pipDy + tipDz * pipDz > 0f
    }

    /**
     * Curled test: the tip must be at least 0.005 closer to the wrist than the PIP, measured in 3D
     * like isFingerUp.
     */
    private fun isFingerDown(hand: List<NormalizedLandmark>, tip: Int, pip: Int): Boolean {
        if (hand.size <= tip || hand.size <= pip || hand.size <= WRIST) return false
        val wrist = hand[WRIST]
        val t = hand[tip]
        val p = hand[pip]

        val dTip = sqrt(((t.x() - wrist.x()) * (t.x() - wrist.x()) + (t.y() - wrist.y()) * (t.y() - wrist.y()) + (t.z() - wrist.z()) * (t.z() - wrist.z())).toDouble()).toFloat()
        val dPip = sqrt(((p.x() - wrist.x()) * (p.x() - wrist.x()) + (p.y() - wrist.y()) * (p.y() - wrist.y()) + (p.z() - wrist.z()) * (p.z() - wrist.z())).toDouble()).toFloat()

        return dTip < dPip - 0.005f
    }

    /**
     * Hand points up on screen when the middle MCP is more than 0.02 above the wrist in image y.
     */
    private fun isHandUp(hand: List<NormalizedLandmark>): Boolean {
        val wrist = hand[WRIST]
        val middleMcp = hand[MIDDLE_MCP]
        return middleMcp.y() < wrist.y() - 0.02f
    }

    /**
     * All four non-thumb fingers pass isFingerUp; the thumb is ignored.
     */
    private fun isFullOpen(hand: List<NormalizedLandmark>): Boolean {
        return isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
               isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
               isFingerUp(hand, RING_TIP, RING_PIP) &&
               isFingerUp(hand, PINKY_TIP, PINKY_PIP)
    }

    /**
     * None of the four non-thumb fingers passes isFingerUp. Half-bent fingers still count as part
     * of a fist.
     */
    private fun isFullFist(hand: List<NormalizedLandmark>): Boolean {
        return !isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
               !isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
               !isFingerUp(hand, RING_TIP, RING_PIP) &&
               !isFingerUp(hand, PINKY_TIP, PINKY_PIP)
    }

    /**
     * Splits on the frame's vertical midline only; it does not use the model's handedness output.
     */
    private fun getHandedness(landmark: NormalizedLandmark): String {
        return if (landmark.x() < 0.5f) "Left" else "Right"
    }

    /**
     * Y component of the palm normal (wrist->index MCP x wrist->pinky MCP), flipped for the left hand.
     */
    private fun getPalmNormalY(hand: List<NormalizedLandmark>, handedness: String): Float {
        // Landmarks 5 and 17 (INDEX_PIP - 1 and PINKY_PIP - 1) are the index and pinky MCPs. The
        // normal is the cross product of the two wrist-to-MCP vectors.
        val wrist = hand[WRIST]
        val indexMcp = hand[INDEX_PIP - 1]
        val pinkyMcp = hand[PINKY_PIP - 1]
        val ax = indexMcp.x() - wrist.x()
        val ay = indexMcp.y() - wrist.y()
        val az = indexMcp.z() - wrist.z()
        val bx = pinkyMcp.x() - wrist.x()
        val by = pinkyMcp.y() - wrist.y()
        val bz = pinkyMcp.z() - wrist.z()
        var nx = ay * bz - az * by
        var ny = az * bx - bz * ax
        var nz = ax * by - ay * bx
        // A left hand's landmark order mirrors a right hand's, so the normal is flipped to make
        // both point out of the palm the same way.
        if (handedness.equals("Left", ignoreCase = true)) {
            nx = -nx
            ny = -ny
            nz = -nz
        }
        val length = sqrt(nx * nx + ny * ny + nz * nz)
        // Collinear points give a zero normal, which returns 0 and so falls in the HAND_OPENED
        // band of -0.3 to 0.3.
        if (length == 0f) return 0f
        return ny / length
    }

    /**
     * Rabbit: 2 tay chạm nhau, một tay chỉ giơ ngón trỏ, tay kia chỉ giơ ngón út.
     */
    private fun narutoRabbitDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Index only, with the thumb not checked.
        fun isGunShape(hand: List<NormalizedLandmark>): Boolean {
            return isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                   !isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                   !isFingerUp(hand, RING_TIP, RING_PIP) &&
                   !isFingerUp(hand, PINKY_TIP, PINKY_PIP)
        }

        // Pinky only, with the thumb not checked.
        fun isPinkyOnly(hand: List<NormalizedLandmark>): Boolean {
            return !isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                   !isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                   !isFingerUp(hand, RING_TIP, RING_PIP) &&
                   isFingerUp(hand, PINKY_TIP, PINKY_PIP)
        }

        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        if (!areHandsTouching(hand1, hand2, computeHandScaleFactor(hands))) return false

        // && binds tighter than ||, so this means (hand1 gun and hand2 pinky) or (hand2 gun and
        // hand1 pinky).
        val detected = isGunShape(hand1) && isPinkyOnly(hand2) || isGunShape(hand2) && isPinkyOnly(hand1)
        if (detected) Log.d("jdoe_detect", "on detect Mão (Rabbit)")
        return detected
    }

    /**
     * Boar: 2 tay nắm chặt, chạm nhau, khớp ngón tay nằm dưới cổ tay.
     */
    private fun narutoBoarDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Both hands must touch, both be fists, and both have the middle MCP more than 0.02 below
        // the wrist in image y.
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        if (!areHandsTouching(hand1, hand2, computeHandScaleFactor(hands))) return false

        val knucklesDown1 = hand1[MIDDLE_MCP].y() > hand1[WRIST].y() + 0.02f
        val knucklesDown2 = hand2[MIDDLE_MCP].y() > hand2[WRIST].y() + 0.02f
        val detected = isFullFist(hand1) && isFullFist(hand2) && knucklesDown1 && knucklesDown2
        if (detected) Log.d("jdoe_detect", "on detect Hợi (Boar)")
        return detected
    }

    /**
     * Snake: 2 tay nắm, hướng lên, chạm nhau.
     * Một tay: dùng khoảng cách cổ tay từ pose.
     */
    private fun narutoSnakeDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // One-hand case: needs a pose with wrists closer than 0.30 in 2D, plus a fist pointing up.
        // It returns false when there is no pose yet.
        if (hands.size == 1) {
            val hand = hands[0]
            val pose = latestPose ?: return false
            if (pose.size > 16) {
                val dx = pose[15].x() - pose[16].x()
                val dy = pose[15].y() - pose[16].y()
                val wristDist = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                val closeWrists = wristDist < 0.30f
                if (closeWrists && isFullFist(hand) && isHandUp(hand)) {
                    Log.d("asmith1", "on detect Tị (Snake) - Pose Fallback")
                    return true
                }
            }
            Log.d("asmith1", "detect false")
            return false
        }
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        val sizeScale = computeHandScaleFactor(hands)

        val bothFists = isFullFist(hand1) && isFullFist(hand2)
        // Only hand1's orientation is checked; hand2 just has to be a fist touching it.
        val facingUp = isHandUp(hand1)
        val closeTogether = areHandsTouching(hand1, hand2, sizeScale)

        val detected = bothFists && facingUp && closeTogether
        if (detected) {
            Log.d("asmith", "on detect Tị (Snake)")
        } else {
            Log.d("asmith", "detect false")
        }
        return detected
    }

    /**
     * Monkey: 2 tay xòe hết, MCP gần nhau.
     */
    private fun narutoMonkeyDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        // Two fully open hands with middle MCPs within 0.25 * sizeScale. Example: at scale 0.8 the
        // limit is 0.20.
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        val sizeScale = computeHandScaleFactor(hands)

        val fullOpen = isFullOpen(hand1) && isFullOpen(hand2)
        val mcpClose = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP]) < 0.25f * sizeScale

        val detected = fullOpen && mcpClose
        if (detected) {
            Log.d("jdoe_detect", "on detect Thân (Monkey)")
        }
        return detected
    }

    /**
     * Both hands, or the single hand in the pose fallback, must have the index not up and the
     * middle, ring and pinky up.
     */
    private fun narutoRoosterDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        fun isRoosterFingers(hand: List<NormalizedLandmark>): Boolean {
            // Index down, others up
            return !isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                   isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                   isFingerUp(hand, RING_TIP, RING_PIP) &&
                   isFingerUp(hand, PINKY_TIP, PINKY_PIP)
        }

        // One-hand case: pose wrists under 0.30 apart, the rooster finger pattern and an upward
        // hand.
        if (hands.size == 1) {
            val hand = hands[0]
            val pose = latestPose ?: return false
            if (pose.size > 16) {
                val dx = pose[15].x() - pose[16].x()
                val dy = pose[15].y() - pose[16].y()
                val wristDist = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                val closeWrists = wristDist < 0.30f

                // Rooster: Index down, others up
                val roosterPose = !isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                                  isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                                  isFingerUp(hand, RING_TIP, RING_PIP) &&
                                  isFingerUp(hand, PINKY_TIP, PINKY_PIP)

                if (closeWrists && roosterPose && isHandUp(hand)) {
                    Log.d("jdoe_detect", "on detect Dậu (Rooster) - Pose Fallback")
                    return true
                }
            }
            return false
        }
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        val sizeScale = computeHandScaleFactor(hands)

        val roosterPose1 = isRoosterFingers(hand1)
        val roosterPose2 = isRoosterFingers(hand2)

        val handsTouching = areHandsTouching(hand1, hand2, sizeScale)

        val detected = roosterPose1 && roosterPose2 && handsTouching
        if (detected) {
            Log.d("jdoe_detect", "on detect Dậu (Rooster)")
        }
        return detected
    }

    /**
     * One-hand case: pose wrists under 0.3 apart, with either a fist held sideways or a fully open
     * hand. Two-hand case: touching hands, one fist and one open hand held above it.
     */
    private fun narutoDogDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        if (hands.size == 1) {
            // Pose Fallback: cổ tay gần nhau (pose), tay nắm nằm ngang hoặc tay xòe.
            val hand = hands[0]
            val pose = latestPose ?: return false
            if (pose.size > 16) {
                val dx = pose[15].x() - pose[16].x()
                val dy = pose[15].y() - pose[16].y()
                val closeWrists = sqrt((dx * dx + dy * dy).toDouble()).toFloat() < 0.3f
                // True when the wrist-to-middle-MCP offset is larger in x than in y, meaning the
                // hand lies more sideways than upright in the image.
                val verticalPalm = abs(hand[MIDDLE_MCP].x() - hand[WRIST].x()) >
                                  abs(hand[MIDDLE_MCP].y() - hand[WRIST].y())
                // Parsed as (fist and verticalPalm) or fully open.
                if (closeWrists && (isFullFist(hand) && verticalPalm || isFullOpen(hand))) {
                    Log.d("jdoe_detect", "on detect Tuất (Dog) - Pose Fallback")
                    return true
                }
            }
            return false
        }
        if (hands.size < 2) return false

        val hand1 = hands[0]
        val hand2 = hands[1]
        val sizeScale = computeHandScaleFactor(hands)

        val handsClose = areHandsTouching(hand1, hand2, sizeScale)
        if (!handsClose) return false

        // 1 tay nắm chặt, tay kia xòe và nằm trên (y nhỏ hơn)
        val oneFistOtherOpen1 = isFullFist(hand1) && isFullOpen(hand2) && (hand2[MIDDLE_MCP].y() < hand1[MIDDLE_MCP].y())
        // The open hand must have its middle MCP higher on screen (smaller y) than the fist's.
        val oneFistOtherOpen2 = isFullFist(hand2) && isFullOpen(hand1) && (hand1[MIDDLE_MCP].y() < hand2[MIDDLE_MCP].y())

        val detected = oneFistOtherOpen1 || oneFistOtherOpen2
        if (detected) {
            Log.d("jdoe_detect", "on detect Tuất (Dog)")
        }
        return detected
    }

    /**
     * Touching hands whose pinky tips both point down, meet within 0.12 * sizeScale, and whose
     * index fingers are not up.
     */
    private fun narutoDragonDetect(hands: List<List<NormalizedLandmark>>): Boolean {
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        val sizeScale = computeHandScaleFactor(hands)

        val handsClose = areHandsTouching(hand1, hand2, sizeScale)
        if (!handsClose) return false

        // Ngón út hướng xuống (y ở pinkyTip lớn hơn pinkyPip)
        val down1 = hand1[PINKY_TIP].y() > hand1[PINKY_PIP].y() + 0.01f
        // Pointing down means the pinky tip is more than 0.01 below its PIP in image y.
        val down2 = hand2[PINKY_TIP].y() > hand2[PINKY_PIP].y() + 0.01f

        // Hai đầu ngón út chạm nhau
        val pinkyTouching = distance(hand1[PINKY_TIP], hand2[PINKY_TIP]) < 0.12f * sizeScale

        // Ngón trỏ không duỗi
        val indexDown1 = !isFingerUp(hand1, INDEX_TIP, INDEX_PIP)
        // Middle and ring fingers are not checked.
        val indexDown2 = !isFingerUp(hand2, INDEX_TIP, INDEX_PIP)

        val detected = down1 && down2 && pinkyTouching && indexDown1 && indexDown2
        if (detected) {
            Log.d("jdoe_detect", "on detect Thìn (Dragon)")
        }
        return detected
    }

    /**
     * Tiger / Sheep: trỏ + giữa giơ lên, áp út + út gập.
     * Một tay: dùng khoảng cách cổ tay từ pose.
     */
    private fun narutoDetectSheepAndTiger(hands: List<List<NormalizedLandmark>>): Boolean {
        // Strict 3D test: index and middle up, ring and pinky not up.
        fun isTigerSheepFingers(hand: List<NormalizedLandmark>): Boolean {
            return isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                   isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                   (isFingerDown(hand, RING_TIP, RING_PIP) || !isFingerUp(hand, RING_TIP, RING_PIP)) &&
                   (isFingerDown(hand, PINKY_TIP, PINKY_PIP) || !isFingerUp(hand, PINKY_TIP, PINKY_PIP))
        }

        // 2D check: tip above PIP in y = finger extended; ring/pinky tip not above PIP = curled.
        fun isTigerSheepFingersRelaxed2D(hand: List<NormalizedLandmark>): Boolean {
            // Looser 2D check for hands seen at angles where the 3D distances fail. It compares
            // only tip and PIP heights, with a 0.003 tolerance.
            val indexTip = hand[INDEX_TIP]
            val middleTip = hand[MIDDLE_TIP]
            val ringTip = hand[RING_TIP]
            val pinkyTip = hand[PINKY_TIP]
            val indexPip = hand[INDEX_PIP]
            val middlePip = hand[MIDDLE_PIP]
            val ringPip = hand[RING_PIP]
            val pinkyPip = hand[PINKY_PIP]
            val eps = 0.003f
            val indexUp = indexTip.y() < indexPip.y() - eps
            val middleUp = middleTip.y() < middlePip.y() - eps
            val ringDown = ringTip.y() > ringPip.y() - eps
            val pinkyDown = pinkyTip.y() > pinkyPip.y() - eps
            return indexUp && middleUp && ringDown && pinkyDown
        }

        // One-hand case: the strict finger pattern, plus either no usable pose or pose wrists
        // under 0.5 apart.
        if (hands.size == 1) {
            val hand = hands[0]
            val pose = latestPose
            val tinPanelWVossMay = pose == null ||
                pose.size <= 16 ||
                getWristDist(pose) < 0.5f
            val tigerSheepFingers = isFingerUp(hand, INDEX_TIP, INDEX_PIP) &&
                isFingerUp(hand, MIDDLE_TIP, MIDDLE_PIP) &&
                (isFingerDown(hand, RING_TIP, RING_PIP) || !isFingerUp(hand, RING_TIP, RING_PIP)) &&
                (isFingerDown(hand, PINKY_TIP, PINKY_PIP) || !isFingerUp(hand, PINKY_TIP, PINKY_PIP))
            if (tinPanelWVossMay && tigerSheepFingers) {
                Log.d("jdoe_detect", "on detect Dần/Mùi (Tiger/Sheep) - Pose Fallback 1")
                return true
            }
            Log.d("jdoe_detect", "false 1")
            return false
        }
        if (hands.size < 2) return false
        val hand1 = hands[0]
        val hand2 = hands[1]
        // The scale is raised to at least 1 so the wide contact thresholds never shrink.
        val sizeScale = computeHandScaleFactor(hands).coerceAtLeast(1f)

        // Needs either hand pointing up, or the two middle MCPs within 0.08 of each other in
        // height.
        val handUpAndOpen = isHandUp(hand1) || isHandUp(hand2) || (abs(hand1[MIDDLE_MCP].y() - hand2[MIDDLE_MCP].y()) < 0.08f)
        if (!handUpAndOpen) return false

        val mcpClose = distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP]) < 0.40f * sizeScale
        val wristClose = distance(hand1[WRIST], hand2[WRIST]) < 0.45f * sizeScale
        // Contact is accepted through areHandsTouching, MCPs within 0.40, or wrists within 0.45
        // (times scale).
        if (!areHandsTouching(hand1, hand2, sizeScale) && !mcpClose && !wristClose) return false

        val pose1 = isTigerSheepFingers(hand1)
        val pose2 = isTigerSheepFingers(hand2)
        // Close-contact test that, together with the relaxed 2D pattern on either hand, can stand
        // in for the strict finger test.
        val fourFingersContact =
            distance(hand1[MIDDLE_MCP], hand2[MIDDLE_MCP]) < 0.22f * sizeScale ||
                distance(hand1[WRIST], hand2[WRIST]) < 0.25f * sizeScale
        val relaxedBothPose = isTigerSheepFingersRelaxed2D(hand1) || isTigerSheepFingersRelaxed2D(hand2)
        // One strict hand, or close contact plus one relaxed hand, is enough.
        val is2Finger = pose1 || pose2 || (fourFingersContact && relaxedBothPose)
        if (!is2Finger) return false

        val closeTips = distance(hand1[INDEX_TIP], hand2[INDEX_TIP]) < 0.30f * sizeScale
        val closeMidTips = distance(hand1[MIDDLE_TIP], hand2[MIDDLE_TIP]) < 0.30f * sizeScale
        val crossTips1 = distance(hand1[INDEX_TIP], hand2[MIDDLE_TIP]) < 0.32f * sizeScale ||
            distance(hand1[MIDDLE_TIP], hand2[INDEX_TIP]) < 0.32f * sizeScale
        val positiveFourFinger = fourFingersContact && relaxedBothPose

        // Any one proximity test passes. mcpClose and wristClose were also accepted above, so
        // either one alone decides the result.
        val detected = (closeTips && closeMidTips) || crossTips1 || mcpClose || wristClose || positiveFourFinger
        if (detected) Log.d("jdoe_detect", "on detect Dần/Mùi (Tiger/Sheep) - 2 Hands")
        else Log.d("jdoe_detect", "false")
        return detected
    }

    /**
     * 2D distance between pose wrists 15 and 16; callers check pose.size > 16 first.
     */
    private fun getWristDist(pose: List<NormalizedLandmark>): Float {
        val dx = pose[15].x() - pose[16].x()
        val dy = pose[15].y() - pose[16].y()
        return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /**
     * Average wrist-to-middle-tip size of the two hands divided by REF_HAND_SIZE, clamped to
     * 0.5–1.2. It returns 1 for fewer than two hands or short lists.
     */
    private fun computeHandScaleFactor(hands: List<List<NormalizedLandmark>>): Float {
        if (hands.size < 2) return 1f
        val hand1 = hands[0]
        val hand2 = hands[1]
        if (hand1.size <= MIDDLE_TIP || hand2.size <= MIDDLE_TIP) return 1f
        val size1 = distance(hand1[WRIST], hand1[MIDDLE_TIP])
        val size2 = distance(hand2[WRIST], hand2[MIDDLE_TIP])
        val avgSize = (size1 + size2) / 2f
        // Example: sizes 0.09 and 0.15 average 0.12, giving 1.0. Sizes 0.20 and 0.22 give 1.75,
        // which is clamped to 1.2.
        return (avgSize / REF_HAND_SIZE).coerceIn(0.5f, 1.2f)
    }

    /**
     * One-hand version with a range of 0.75 to 1.35, used to scale the pinch thresholds.
     */
    private fun computeSingleHandScaleFactor(hand: List<NormalizedLandmark>): Float {
        if (hand.size <= MIDDLE_TIP || hand.size <= WRIST) return 1f
        val size = distance(hand[WRIST], hand[MIDDLE_TIP])
        // Example: a size of 0.18 gives 1.5, clamped to 1.35, so the enter distance becomes
        // 0.06075 and the exit distance 0.1215.
        return (size / REF_HAND_SIZE).coerceIn(0.75f, 1.35f)
    }

    /**
     * Runs only while the hand is open or showing its palm. It smooths the index-tip x and fires a
     * swipe whenever the smoothed value moves more than the deadzone since the last sample.
     */
    private fun handleSwipe(indexTip: NormalizedLandmark) {
        val rawX = indexTip.x()
        val lastX = prevX
        // After prevX was reset (no hand, fist, pinch or un-pick), the first sample seeds the
        // average so the jump to the new position is not reported as a swipe.
        if (lastX == null) {
            smoothedX = rawX
            prevX = rawX
            return
        }
        // Example: smoothedX 0.50 and rawX 0.60 give 0.50 * 0.85 + 0.60 * 0.15 = 0.515, so dx =
        // (0.515 - 0.50) * 1000 = 15, which fires onSwipeLeft(15).
        smoothedX = smoothedX * (1f - SMOOTHING_FACTOR) + rawX * SMOOTHING_FACTOR
        val dx = (smoothedX - lastX) * 1000f
        if (kotlin.math.abs(dx) > MOVEMENT_THRESHOLD) {
            if (dx > 0) {
                eventListener?.onSwipeLeft(kotlin.math.abs(dx))
            } else {
                eventListener?.onSwipeRight(kotlin.math.abs(dx))
            }
        }
        // prevX becomes the smoothed value, so each dx compares two consecutive smoothed samples
        // and steady motion keeps firing on every frame.
        prevX = smoothedX
    }

    /**
     * Tracks the depth of a closed hand from the average z of the wrist and middle MCP, and
     * reports motion toward or away from the camera in the same smoothed, deadzoned way as
     * handleSwipe.
     */
    private fun handleDistanceClosedHand(wrist: NormalizedLandmark, middleMcp: NormalizedLandmark) {

        // Ước lượng độ sâu tay dựa trên z của các điểm chính
        val palmZ = (wrist.z() + middleMcp.z()) * 0.5f

        val currentDepth = palmZ

        val lastDepth = prevDepth

        // The first sample, or a sample after prevDepth was cleared, only seeds the average.
        if (lastDepth == null) {
            smoothedDepth = currentDepth
            prevDepth = currentDepth
            return
        }

        // Smooth độ sâu giống swipe
        smoothedDepth = smoothedDepth * (1f - DEPTH_SMOOTHING) +
                currentDepth * DEPTH_SMOOTHING

        // Example: prevDepth and smoothedDepth at 0 and a new depth of -0.01 give smoothedDepth =
        // -0.0015 and deltaDepth = -2.25, which fires onCloserClosedHand(2.25).
        val deltaDepth = (smoothedDepth - lastDepth) * 1500f

        if (abs(deltaDepth) > DEPTH_THRESHOLD) {

            if (deltaDepth < 0) {
                // z giảm → gần camera hơn
                eventListener?.onCloserClosedHand(abs(deltaDepth))
            } else {
                // z tăng → xa camera hơn
                eventListener?.onFarAwayClosedHand(abs(deltaDepth))
            }
        }

        prevDepth = smoothedDepth
    }

    /**
     * Zeroes both pinch frame counters without touching lastPinchStateChangeMs, so the cooldown
     * still runs.
     */
    private fun resetPinchStability() {
        pinchEnterStableCount = 0
        pinchExitStableCount = 0
    }

    /**
     * Tracks whether the second hand is fully open or fully closed and fires a callback only on
     * transitions.
     */
    private fun updateHand2OpenState(hands: List<List<NormalizedLandmark>>) {
        // When the second hand leaves, onHand2Closed(0f) fires once if a state was recorded, and
        // the state resets so the hand's return reports fresh.
        if (hands.size < 2) {
            if (hand2OpenState != null) {
                eventListener?.onHand2Closed(0f)
                hand2OpenState = null
            }
            return
        }

        val hand2 = hands[1]
        // A partial second hand is ignored and the stored state is kept.
        if (hand2.size < 21) return

        val indexUp = isFingerUp(hand2, INDEX_TIP, INDEX_PIP)
        val middleUp = isFingerUp(hand2, MIDDLE_TIP, MIDDLE_PIP)
        val ringUp = isFingerUp(hand2, RING_TIP, RING_PIP)
        val pinkyUp = isFingerUp(hand2, PINKY_TIP, PINKY_PIP)
        val fullOpen = indexUp && middleUp && ringUp && pinkyUp
        val fullClosed = !indexUp && !middleUp && !ringUp && !pinkyUp
        // Mixed finger states map to null, which leaves the stored state and fires nothing.
        val newState = when {
            fullOpen -> HandOpenState.OPEN
            fullClosed -> HandOpenState.CLOSED
            else -> null
        }

        if (newState != null && hand2OpenState != newState) {
            hand2OpenState = newState
            if (newState == HandOpenState.OPEN) {
                eventListener?.onHand2Opened(1f)
            } else {
                eventListener?.onHand2Closed(0f)
            }
        }
    }

    /**
     * Runs the detector for the target sign and fires its callback when detected.
     */
    private fun detectTargetNarutoSign(hands: List<List<NormalizedLandmark>>): Boolean {
        // Exactly one detector runs, chosen by the lowercased target. Aliases share a detector,
        // and "sheep" and "tiger" share narutoDetectSheepAndTiger but fire different callbacks.
        // Unknown names return false.
        return when (targetNarutoSign) {
            "dragon" -> narutoDragonDetect(hands).also { if (it) eventListener?.onNarutoDragon() }
            "monkey" -> narutoMonkeyDetect(hands).also { if (it) eventListener?.onNarutoMonkey() }
            "rabbit", "hare" -> narutoRabbitDetect(hands).also { if (it) eventListener?.onNarutoRabbit() }
            "ox" -> narutoOxDetect(hands).also { if (it) eventListener?.onNarutoOx() }
            "dog" -> narutoDogDetect(hands).also { if (it) eventListener?.onNarutoDog() }
            "pig", "boar" -> narutoBoarDetect(hands).also { if (it) eventListener?.onNarutoBoar() }
            "ram", "sheep" -> narutoDetectSheepAndTiger(hands).also { if (it) eventListener?.onNarutoSheep() }
            "rat" -> narutoRatDetect(hands).also { if (it) eventListener?.onNarutoRat() }
            "bird", "rooster" -> narutoRoosterDetect(hands).also { if (it) eventListener?.onNarutoRooster() }
            "horse" -> narutoHorseDetect(hands).also { if (it) eventListener?.onNarutoHorse() }
            "snake", "serpent" -> narutoSnakeDetect(hands).also { if (it) eventListener?.onNarutoSnake() }
            "tiger" -> narutoDetectSheepAndTiger(hands).also { if (it) eventListener?.onNarutoTiger() }
            else -> false
        }
    }

    /**
     * Xử lý kết quả từ HandLandmarker
     */
    private fun onHandLandmarkerResult(result: HandLandmarkerResult, mpImage: MPImage) {
        // Main hand result handler, run on the landmarker's result thread. It reports landmarks,
        // then runs the gesture state machine with early returns. finally always closes the image
        // and counts down the frame gate.
        try {
            val allHandLandmarks = result.landmarks()
            val handedness = result.handednesses()
            val currentTime = System.currentTimeMillis()
            val handCount = allHandLandmarks.size

            // Invoked synchronously before anything is posted, so this listener sees each result
            // first and off the main thread.
            fastLandmarksListener?.invoke(allHandLandmarks)

            // -1 marks "no position". Hand 1's position is skipped when it stays -1, but hand 2's
            // pair is always sent, so -1 reaches that listener.
            var handPosX = -1f
            var handPosY = -1f
            var hand2PosX = -1f
            var hand2PosY = -1f

            if (allHandLandmarks.isNotEmpty()) {
                val firstHand = allHandLandmarks[0]
                // Uses the index tip when present, otherwise the midpoint of the wrist and middle
                // MCP.
                if (firstHand.size > INDEX_TIP) {
                    handPosX = firstHand[INDEX_TIP].x()
                    handPosY = firstHand[INDEX_TIP].y()
                } else if (firstHand.size > MIDDLE_MCP && firstHand.size > WRIST) {
                    handPosX = (firstHand[WRIST].x() + firstHand[MIDDLE_MCP].x()) * 0.5f
                    handPosY = (firstHand[WRIST].y() + firstHand[MIDDLE_MCP].y()) * 0.5f
                }
                if (allHandLandmarks.size > 1) {
                    val secondHand = allHandLandmarks[1]
                    if (secondHand.size > INDEX_TIP) {
                        hand2PosX = secondHand[INDEX_TIP].x()
                        hand2PosY = secondHand[INDEX_TIP].y()
                    } else if (secondHand.size > MIDDLE_MCP && secondHand.size > WRIST) {
                        hand2PosX = (secondHand[WRIST].x() + secondHand[MIDDLE_MCP].x()) * 0.5f
                        hand2PosY = (secondHand[WRIST].y() + secondHand[MIDDLE_MCP].y()) * 0.5f
                    }
                }
            }

            // Values are captured before posting, and the posted block reads only those captures.
            mainHandler.post {
                logDebug("BWONG123 - onHandLandmarkerResult")
                landmarksListener?.invoke(allHandLandmarks)

                if (handedness.isNotEmpty()) {
                    handednessListener?.invoke(handedness)
                }

                handCountListener?.invoke(handCount)

                if (handPosX != -1f) {
                    handPositionListener?.invoke(handPosX, handPosY)
                }

                hand2PositionListener?.invoke(hand2PosX, hand2PosY)
            }

            // Runs before the early returns below, so hand-2 open and close events fire even
            // during a pinch or a heart.
            updateHand2OpenState(allHandLandmarks)

            // With no hands, an active heart or pick is ended with its closing callback, and
            // swipe, circle and pinch tracking restart.
            if (handCount == 0) {
                when (currentGestureState) {
                    GestureType.HEART -> eventListener?.onHeartDetected(false)
                    GestureType.PICK_IMAGE -> eventListener?.onUnPickImage()
                    else -> {}
                }
                prevX = null
                currentGestureState = null
                circleHistory.clear()
                resetPinchStability()
                return
            }

            // Pinch exit: in PICK_IMAGE only un-pick (distance > threshold for N frames + cooldown)
            if (currentGestureState == GestureType.PICK_IMAGE) {
                // Pinch exit uses only 2D distance, squared to avoid a square root. The threshold
                // is scaled by hand size.
                val firstHand = allHandLandmarks[0]
                if (firstHand.size > INDEX_TIP) {
                    val sizeScale = computeSingleHandScaleFactor(firstHand)
                    val exitThreshold = PINCH_EXIT_DISTANCE * sizeScale
                    val thumbTip = firstHand[THUMB_TIP]
                    val indexTip = firstHand[INDEX_TIP]
                    val dx = thumbTip.x() - indexTip.x()
                    val dy = thumbTip.y() - indexTip.y()
                    val distSq = dx * dx + dy * dy
                    // Example: at scale 1 the exit limit is 0.09, so thumb and index 0.10 apart
                    // give distSq 0.01 > 0.0081, which counts a frame once the 60 ms cooldown has
                    // passed.
                    val outsideThreshold = distSq > (exitThreshold * exitThreshold)
                    val noCooldown = (currentTime - lastPinchStateChangeMs) >= PINCH_STATE_CHANGE_COOLDOWN_MS
                    if (outsideThreshold && noCooldown) {
                        pinchExitStableCount++
                    } else {
                        pinchExitStableCount = 0
                    }
                    // One qualifying frame releases the pick and restarts the cooldown.
                    if (pinchExitStableCount >= PINCH_EXIT_STABLE_FRAMES) {
                        eventListener?.onUnPickImage()
                        currentGestureState = null
                        prevX = null
                        lastPinchStateChangeMs = currentTime
                        resetPinchStability()
                    }
                }
                // While picking, every other gesture is skipped, including swipe, circle and hand
                // signs.
                return
            }

            // Two-hand detection (check BEFORE single-hand gestures)
            if (allHandLandmarks.size >= 2) {
                val hand1 = allHandLandmarks[0]
                val hand2 = allHandLandmarks[1]

                // The heart is checked first, and while it holds, the frame returns before signs
                // and single-hand gestures.
                if (hand1.size > INDEX_TIP && hand2.size > INDEX_TIP) {
                    val sizeScale = computeHandScaleFactor(allHandLandmarks)

                    // Kiểm tra trái tim trước các sign khác
                    if (isHeartPose(hand1, hand2, sizeScale)) {
                        // onHeartDetected(true) fires only when the heart starts. Later frames
                        // just return.
                        if (currentGestureState != GestureType.HEART) {
                            eventListener?.onHeartDetected(true)
                            currentGestureState = GestureType.HEART
                        }
                        return
                    } else if (currentGestureState == GestureType.HEART) {
                        // The heart ended on a frame that still has two hands, so it is closed
                        // here. No hands at all is handled above.
                        currentGestureState = null
                        eventListener?.onHeartDetected(false)
                    }
                }

                // Naruto hand sign detection
                if (targetNarutoSign != null) {
                    // A detected sign ends processing of this frame, so single-hand gestures do
                    // not fire for it.
                    if (detectTargetNarutoSign(allHandLandmarks)) return
                }
            }

            val firstHand = allHandLandmarks[0]

            // Need all 21 landmarks (indices 0..20)
            if (firstHand.size < 21) return
            // Each of the four fingers is tested once, and the results drive the state chosen
            // below.
            val indexExtended = isFingerUp(firstHand, INDEX_TIP, INDEX_PIP)
            val middleExtended = isFingerUp(firstHand, MIDDLE_TIP, MIDDLE_PIP)
            val ringExtended = isFingerUp(firstHand, RING_TIP, RING_PIP)
            val pinkyExtended = isFingerUp(firstHand, PINKY_TIP, PINKY_PIP)

            // Exact patterns win first: index only, index+middle, index+middle+ring, or none.
            // Every other mix, including four fingers up, reaches the pinch and palm logic.
            val newState = when {
                indexExtended && !middleExtended && !ringExtended && !pinkyExtended -> GestureType.ONE_FINGER
                indexExtended && middleExtended && !ringExtended && !pinkyExtended -> GestureType.TWO_FINGERS
                indexExtended && middleExtended && ringExtended && !pinkyExtended -> GestureType.THREE_FINGERS
                !indexExtended && !middleExtended && !ringExtended && !pinkyExtended -> GestureType.HAND_CLOSED
                else -> {
                    // Pick-image pinch precedence:
                    val sizeScale = computeSingleHandScaleFactor(firstHand)
                    // Pinch entry is a 2D thumb-to-index distance below 0.045 * scale. Example at
                    // scale 1: 0.04 apart gives 0.0016 < 0.002025, which is inside.
                    val enterThreshold = PINCH_ENTER_DISTANCE * sizeScale
                    val thumbTip = firstHand[THUMB_TIP]
                    val indexTip = firstHand[INDEX_TIP]

                    val dx = thumbTip.x() - indexTip.x()
                    val dy = thumbTip.y() - indexTip.y()
                    val distSq = dx * dx + dy * dy
                    val insideThreshold = distSq < (enterThreshold * enterThreshold)
                    // At least one of the other fingers must be up, so a plain fist with touching
                    // thumb and index does not count as a pick.
                    val otherFingersExtended = middleExtended || ringExtended || pinkyExtended
                    val enterCooldown = (currentTime - lastPinchStateChangeMs) >= PINCH_STATE_CHANGE_COOLDOWN_MS

                    if (insideThreshold && otherFingersExtended && enterCooldown) {
                        pinchEnterStableCount++
                    } else {
                        pinchEnterStableCount = 0
                    }

                    // Below the required count it is not a pinch. Four fingers up then picks a
                    // palm state, and any other leftover mix becomes HAND_OPENED.
                    if (pinchEnterStableCount < PINCH_ENTER_STABLE_FRAMES) {
                        if (indexExtended && middleExtended && ringExtended && pinkyExtended) {
                            // Handedness comes from the model's first category for the first hand,
                            // and defaults to "Right" when missing.
                            val sign = handedness.getOrNull(0)?.firstOrNull()?.categoryName() ?: "Right"
                            val palmNy = getPalmNormalY(firstHand, sign)
                            Log.d(TAG, "Hand1 palmNy=$palmNy hand=$sign")
                            when {
                                // Normal y below -0.3 gives PALM_UP, above 0.3 gives PALM_DOWN,
                                // and in between gives HAND_OPENED.
                                palmNy < -0.3f -> GestureType.PALM_UP
                                palmNy > 0.3f -> GestureType.PALM_DOWN
                                else -> GestureType.HAND_OPENED
                            }
                        } else {
                            GestureType.HAND_OPENED
                        }
                    } else {
                        GestureType.PICK_IMAGE
                    }
                }
            }

            // Callbacks fire only on a state change, which debounces them against frame-by-frame
            // repeats.
            if (currentGestureState != newState) {
                currentGestureState = newState

                when (newState) {
                    GestureType.ONE_FINGER -> eventListener?.onOneFinger()
                    GestureType.TWO_FINGERS -> eventListener?.onTwoFingers()
                    GestureType.THREE_FINGERS -> eventListener?.onThreeFingers()
                    GestureType.HAND_CLOSED -> {
                        eventListener?.onHandClosed(0f)
                        // Resetting prevX means the next open hand seeds swipe smoothing instead
                        // of reporting the jump.
                        prevX = null
                    }
                    GestureType.PICK_IMAGE -> {
                        eventListener?.onPickImage()
                        prevX = null
                        // The entry time starts the cooldown that the exit check needs, and the
                        // counters restart for the exit test.
                        lastPinchStateChangeMs = currentTime
                        pinchEnterStableCount = 0
                        pinchExitStableCount = 0
                    }
                    GestureType.HAND_OPENED -> eventListener?.onHandOpened(1f)
                    GestureType.PALM_UP -> eventListener?.onPalmUp()
                    GestureType.PALM_DOWN -> eventListener?.onPalmDown()
                    else -> {}
                }
            }

            // Swipes run on every frame in an open or palm state, not only on state changes.
            if (newState == GestureType.HAND_OPENED || newState == GestureType.PALM_UP || newState == GestureType.PALM_DOWN) {
                handleSwipe(firstHand[INDEX_TIP])
            }

            // Depth tracking runs on each closed-hand frame and keeps its own smoothing history.
            if (newState == GestureType.HAND_CLOSED) {
                handleDistanceClosedHand(firstHand[WRIST], firstHand[MIDDLE_MCP])
            }

            // Finger-cross detection runs on every frame that gets this far, whatever the state.
            if (isDetectIndexAndMiddleFingerCross) {
                detectIndexAndMiddleFingerCross(firstHand)
            }

            // A fist has no extended index, so the middle MCP is tracked for circles instead of
            // the index tip.
            val circleTip = if (newState == GestureType.HAND_CLOSED) firstHand[MIDDLE_MCP] else firstHand[INDEX_TIP]
            detectHandCircle(circleTip)
        } finally {
            // The MPImage is closed and the frame counted down even when an exception or early
            // return left this method.
            mpImage.close()
            endFrame()
        }
    }

    /**
     * Xử lý kết quả từ HandLandmarker - biến thể khác, thoát sớm khi không có tay
     */
    private fun onHandLandmarkerResult2(result: HandLandmarkerResult, mpImage: MPImage) {
        // Another hand handler with the same state machine. It computes positions inside the
        // posted block, sends (-1, -1) for a missing second hand, and clears state without closing
        // callbacks when no hands are seen.
        try {
            val allHandLandmarks = result.landmarks()
            val handedness = result.handednesses()
            val currentTime = System.currentTimeMillis()

            fastLandmarksListener?.invoke(allHandLandmarks)

            // allHandLandmarks is read inside the posted block, after this method has returned.
            mainHandler.post {
                landmarksListener?.invoke(allHandLandmarks)

                if (handedness.isNotEmpty()) {
                    handednessListener?.invoke(handedness)
                }

                handCountListener?.invoke(allHandLandmarks.size)

                if (allHandLandmarks.isNotEmpty()) {
                    val firstHand = allHandLandmarks[0]
                    if (firstHand.size > INDEX_TIP) {
                        val indexTip = firstHand[INDEX_TIP]
                        handPositionListener?.invoke(indexTip.x(), indexTip.y())
                    } else if (firstHand.size > MIDDLE_MCP && firstHand.size > WRIST) {
                        val wrist = firstHand[WRIST]
                        val middleMcp = firstHand[MIDDLE_MCP]
                        handPositionListener?.invoke(
                            (wrist.x() + middleMcp.x()) / 2f,
                            (wrist.y() + middleMcp.y()) / 2f
                        )
                    }
                }

                if (allHandLandmarks.size >= 2) {
                    val secondHand = allHandLandmarks[1]
                    if (secondHand.size > INDEX_TIP) {
                        val indexTip = secondHand[INDEX_TIP]
                        Log.d(TAG, "Hand2 INDEX_TIP = (${indexTip.x()}, ${indexTip.y()})")
                        hand2PositionListener?.invoke(indexTip.x(), indexTip.y())
                    } else if (secondHand.size > MIDDLE_MCP && secondHand.size > WRIST) {
                        val wrist = secondHand[WRIST]
                        val middleMcp = secondHand[MIDDLE_MCP]
                        hand2PositionListener?.invoke(
                            (wrist.x() + middleMcp.x()) / 2f,
                            (wrist.y() + middleMcp.y()) / 2f
                        )
                    }
                } else {
                    // A missing second hand is reported explicitly as (-1, -1).
                    hand2PositionListener?.invoke(-1f, -1f)
                }
            }

            updateHand2OpenState(allHandLandmarks)

            // Unlike onHandLandmarkerResult, an active heart or pick is cleared here without
            // onHeartDetected(false) or onUnPickImage.
            if (allHandLandmarks.isEmpty()) {
                prevX = null
                currentGestureState = null
                circleHistory.clear()
                resetPinchStability()
                return
            }

            if (currentGestureState == GestureType.PICK_IMAGE) {
                val firstHand = allHandLandmarks[0]
                if (firstHand.size > INDEX_TIP && firstHand.size > THUMB_TIP) {
                    val sizeScale = computeSingleHandScaleFactor(firstHand)
                    val dynamicExitThreshold = PINCH_EXIT_DISTANCE * sizeScale
                    // This variant measures the pinch exit with distance(), which includes z. The
                    // other variant uses 2D distance.
                    val dist = distance(firstHand[THUMB_TIP], firstHand[INDEX_TIP])
                    val exitGateClear = (currentTime - lastPinchStateChangeMs) >= PINCH_STATE_CHANGE_COOLDOWN_MS
                    if (dist > dynamicExitThreshold && exitGateClear) {
                        pinchExitStableCount++
                    } else {
                        pinchExitStableCount = 0
                    }
                    if (pinchExitStableCount >= PINCH_EXIT_STABLE_FRAMES) {
                        eventListener?.onUnPickImage()
                        currentGestureState = null
                        prevX = null
                        lastPinchStateChangeMs = currentTime
                        resetPinchStability()
                    }
                }
                return
            }

            if (allHandLandmarks.size >= 2) {
                val hand1 = allHandLandmarks[0]
                val hand2 = allHandLandmarks[1]
                // Checks that both hands hold the index and thumb tips before the heart test.
                if (hand1.size >= INDEX_TIP + 1 && hand2.size >= INDEX_TIP + 1 &&
                    hand1.size >= THUMB_TIP + 1 && hand2.size >= THUMB_TIP + 1
                ) {
                    val sizeScale = computeHandScaleFactor(allHandLandmarks)
                    if (isHeartPose(hand1, hand2, sizeScale)) {
                        if (currentGestureState != GestureType.HEART) {
                            eventListener?.onHeartDetected(true)
                            currentGestureState = GestureType.HEART
                        }
                        return
                    }
                    if (currentGestureState == GestureType.HEART) {
                        currentGestureState = null
                        eventListener?.onHeartDetected(false)
                    }
                }

                if (targetNarutoSign != null) {
                    if (detectTargetNarutoSign(allHandLandmarks)) return
                }
            }

            val firstHand = allHandLandmarks[0]

            // Need all 21 landmarks (indices 0..20)
            if (firstHand.size < 21) return
            val indexExtended = isFingerUp(firstHand, INDEX_TIP, INDEX_PIP)
            val middleExtended = isFingerUp(firstHand, MIDDLE_TIP, MIDDLE_PIP)
            val ringExtended = isFingerUp(firstHand, RING_TIP, RING_PIP)
            val pinkyExtended = isFingerUp(firstHand, PINKY_TIP, PINKY_PIP)

            val newState = when {
                indexExtended && !middleExtended && !ringExtended && !pinkyExtended ->
                    GestureType.ONE_FINGER
                indexExtended && middleExtended && !ringExtended && !pinkyExtended ->
                    GestureType.TWO_FINGERS
                indexExtended && middleExtended && ringExtended && !pinkyExtended ->
                    GestureType.THREE_FINGERS
                !indexExtended && !middleExtended && !ringExtended && !pinkyExtended ->
                    GestureType.HAND_CLOSED
                else -> {
                    // getOrNull lets a short hand read as "not pinched" instead of throwing,
                    // though the 21-point check above already rules that out.
                    val thumbTip = firstHand.getOrNull(4)
                    val indexTip = firstHand.getOrNull(8)
                    val scaleFactor = computeSingleHandScaleFactor(firstHand)
                    val stateDetectValue = PINCH_ENTER_DISTANCE * scaleFactor
                    val thumbIndexClose = if (thumbTip != null && indexTip != null) {
                        val dx = thumbTip.x() - indexTip.x()
                        val dy = thumbTip.y() - indexTip.y()
                        // 2D pinch entry distance compared directly with the scaled threshold,
                        // without squaring.
                        val distance = kotlin.math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
                        distance < stateDetectValue
                    } else {
                        false
                    }
                    val otherOpen = middleExtended || ringExtended || pinkyExtended
                    val enterCooldownClear = (currentTime - lastPinchStateChangeMs) >= PINCH_STATE_CHANGE_COOLDOWN_MS

                    if (thumbIndexClose && otherOpen && enterCooldownClear) {
                        pinchEnterStableCount++
                    } else {
                        pinchEnterStableCount = 0
                    }

                    if (pinchEnterStableCount < PINCH_ENTER_STABLE_FRAMES) {
                        if (indexExtended && middleExtended && ringExtended && pinkyExtended) {
                            val sign = handedness.getOrNull(0)?.firstOrNull()?.categoryName() ?: "Right"
                            val palmNy = getPalmNormalY(firstHand, sign)
                            Log.d(TAG, "Hand2 palmNy=$palmNy hand=$sign")
                            when {
                                palmNy < -0.3f -> GestureType.PALM_UP
                                palmNy > 0.3f -> GestureType.PALM_DOWN
                                else -> GestureType.HAND_OPENED
                            }
                        } else {
                            GestureType.HAND_OPENED
                        }
                    } else {
                        GestureType.PICK_IMAGE
                    }
                }
            }

            if (currentGestureState != newState) {
                currentGestureState = newState

                when (newState) {
                    GestureType.ONE_FINGER -> eventListener?.onOneFinger()
                    GestureType.TWO_FINGERS -> eventListener?.onTwoFingers()
                    GestureType.THREE_FINGERS -> eventListener?.onThreeFingers()
                    GestureType.HAND_CLOSED -> {
                        eventListener?.onHandClosed(0f)
                        prevX = null
                    }

                    GestureType.PICK_IMAGE -> {
                        eventListener?.onPickImage()
                        prevX = null
                        lastPinchStateChangeMs = currentTime
                        pinchEnterStableCount = 0
                        pinchExitStableCount = 0
                    }

                    GestureType.HAND_OPENED -> eventListener?.onHandOpened(1f)
                    GestureType.PALM_UP -> eventListener?.onPalmUp()
                    GestureType.PALM_DOWN -> eventListener?.onPalmDown()
                    else -> {}
                }
            }

            if (newState == GestureType.HAND_OPENED || newState == GestureType.PALM_UP || newState == GestureType.PALM_DOWN) {
                handleSwipe(firstHand[INDEX_TIP])
            }

            if (newState == GestureType.HAND_CLOSED) {
                handleDistanceClosedHand(firstHand[WRIST], firstHand[MIDDLE_MCP])
            }

            if (isDetectIndexAndMiddleFingerCross) {
                detectIndexAndMiddleFingerCross(firstHand)
            }

            val circleTip = if (newState == GestureType.HAND_CLOSED) firstHand[MIDDLE_MCP] else firstHand[INDEX_TIP]
            detectHandCircle(circleTip)
        } finally {
            mpImage.close()
            endFrame()
        }
    }

    /**
     * Xử lý kết quả từ FaceLandmarker
     */
    internal fun onFaceLandmarkerResult(result: FaceLandmarkerResult, mpImage: MPImage) {
        // Face results only feed faceLandmarksListener. The flag is cleared first so the next
        // frame may request face again.
        val faceLandmarks = result.faceLandmarks()
        faceInFlight = false
        mainHandler.post {
            faceLandmarksListener?.invoke(faceLandmarks)
        }
        // Each result callback closes the shared MPImage and calls endFrame once, matching the
        // count from beginFrame.
        mpImage.close()
        endFrame()
    }

    /**
     * Pose results feed the listener and also latestPose, which the single-hand sign fallbacks
     * read.
     */
    internal fun onPoseLandmarkerResult(result: PoseLandmarkerResult, mpImage: MPImage) {
        val poseLandmarks = result.landmarks()
        // Keeps only the first pose, or null when none was found, so sign detectors fall back to
        // their no-pose branches.
        latestPose = poseLandmarks.firstOrNull()
        poseInFlight = false

        mainHandler.post {
            poseLandmarksListener?.invoke(poseLandmarks)
            Log.d(TAG, "PoseLandmarkerResult received with ${poseLandmarks.size} poses")
        }
        mpImage.close()
        endFrame()
    }

    /**
     * Written on the pose result thread and read on the hand result thread, so it is volatile.
     */
    @Volatile
    private var latestPose: List<NormalizedLandmark>? = null

    /**
     * Release HandLandmarker
     */
    private fun releaseHandLandmarker() {
        // A shared instance is released through the provider; a private one is closed here. In
        // both cases the field is cleared, so processImage stops requesting hands.
        try {
            if (isUsingSharedLandmarker) {
                // Shared instance: release through the provider
                HandLandmarkerProvider.release()
                handLandmarker = null
                isUsingSharedLandmarker = false
            } else {
                // Instance riêng: đóng trực tiếp
                handLandmarker?.close()
                handLandmarker = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing HandLandmarker", e)
        }
    }

    /**
     * Release FaceLandmarker
     */
    private fun releaseFaceLandmarker() {
        // A shared face instance stays open in the provider and only this manager's callback is
        // removed.
        try {
            if (isUsingSharedFaceLandmarker) {
                // Chỉ unregister khỏi shared provider
                FaceLandmarkerProvider.clearResultCallback()
                faceLandmarker = null
                isUsingSharedFaceLandmarker = false
            } else {
                // Instance riêng: đóng trực tiếp
                faceLandmarker?.close()
                faceLandmarker = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing FaceLandmarker", e)
        }
        // A face request still outstanding will not reach this manager any more, so its slot in
        // pendingResults is given back here to keep the frame gate from staying shut.
        if (faceInFlight) {
            faceInFlight = false
            endFrame()
        }
    }

    /**
     * Same shared-versus-private release as the face path.
     */
    private fun releasePoseLandmarker() {
        try {
            if (isUsingSharedPoseLandmarker) {
                PoseLandmarkerProvider.clearResultCallback()
                poseLandmarker = null
                isUsingSharedPoseLandmarker = false
            } else {
                poseLandmarker?.close()
                poseLandmarker = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing PoseLandmarker", e)
        }
        // Returns the outstanding pose slot to the frame gate for the same reason as the face
        // release.
        if (poseInFlight) {
            poseInFlight = false
            endFrame()
        }
    }

    /**
     * Release HandGestureManager và cleanup
     */
    fun release() {
        // Releases the landmarkers first, then clears the listeners named below, then stops
        // initExecutor, waiting up to 1 second before forcing shutdown.
        try {
            releaseHandLandmarker()
            releaseFaceLandmarker()
            releasePoseLandmarker()
            handCountListener = null
            eventListener = null
            landmarksListener = null
            faceLandmarksListener = null
            poseLandmarksListener = null
            handPositionListener = null
            hand2PositionListener = null
            initExecutor.shutdown()
            if (!initExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                initExecutor.shutdownNow()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error releasing HandGestureManager", e)
        }
        // Reset state
        currentGestureState = null
        // State resets after the try, so they still happen if a release step threw.
        prevX = null
        smoothedX = 0f
        circleHistory.clear()
        lastCircleEmitTime = 0L
        resetPinchStability()
    }

    // ============================================================
    // INDEX + MIDDLE FINGER CROSS DETECTION
    // ============================================================

    private fun detectIndexAndMiddleFingerCross(hand: List<NormalizedLandmark>) {
        // Fires onIndexAndMiddleFingersCross on every frame where both fingers point up, their
        // tips are within 0.1, and the fingers swap left-right order between PIP and tip with a
        // clear crossing angle.
        if (hand.size < 21) {
            Log.d("GojoCross", "skip: not enough landmarks = ${hand.size}")
            return
        }

        val indexMcp = hand[5]
        val indexPip = hand[6]
        val indexTip = hand[8]
        val middleMcp = hand[9]
        val middlePip = hand[10]
        val middleTip = hand[12]

        // Both fingers extended upward: tip above PIP above MCP (image y grows downward)
        val indexExtended = indexTip.y() < indexPip.y() && indexPip.y() < indexMcp.y()
        // Strict 2D ordering: tip above PIP above MCP in image y, for both fingers.
        val middleExtended = middleTip.y() < middlePip.y() && middlePip.y() < middleMcp.y()

        Log.d(
            "GojoCross",
            "indexExtended=$indexExtended, middleExtended=$middleExtended, " +
                "indexTip=(${indexTip.x()}, ${indexTip.y()}), middleTip=(${middleTip.x()}, ${middleTip.y()})"
        )

        if (!(indexExtended && middleExtended)) {
            Log.d("GojoCross", "return: fingers not extended")
            return
        }

        // Tips farther than 0.1 apart in 2D are taken as separated, not crossed.
        val tipDistance = hypot(indexTip.x() - middleTip.x(), indexTip.y() - middleTip.y())
        Log.d("GojoCross", "tipDistance=$tipDistance")
        if (tipDistance > 0.1f) {
            Log.d("GojoCross", "return: tipDistance too large")
            return
        }

        // Crossed fingers swap their horizontal order between the PIP joints and the tips
        val pipHorizontalDiff = indexPip.x() - middlePip.x()
        // Opposite signs of the PIP and tip x-differences mean the fingers' left-right order flips
        // along their length.
        val tipHorizontalDiff = indexTip.x() - middleTip.x()
        val crossedHorizontally = pipHorizontalDiff * tipHorizontalDiff < 0f

        // 2D cross product of the PIP->TIP segments of both fingers
        val indexSegX = indexTip.x() - indexPip.x()
        val indexSegY = indexTip.y() - indexPip.y()
        val middleSegX = middleTip.x() - middlePip.x()
        // 2D cross product of the two PIP-to-tip segments. Example: index segment (0.04, -0.06)
        // and middle segment (-0.04, -0.06) give -0.0048, which passes the 0.003 limit.
        val crossValue = (middleTip.y() - middlePip.y()) * indexSegX - indexSegY * middleSegX
        val stronglyCrossed = abs(crossValue) > 0.003f

        Log.d(
            "GojoCross",
            "pipHorizontalDiff=$pipHorizontalDiff, tipHorizontalDiff=$tipHorizontalDiff, " +
                "crossedHorizontally=$crossedHorizontally, crossValue=$crossValue, stronglyCrossed=$stronglyCrossed"
        )

        // There is no debounce, so a held cross fires once per processed frame.
        if (crossedHorizontally && stronglyCrossed) {
            Log.d("GojoCross", "TRIGGER onIndexAndMiddleFingersCross()")
            eventListener?.onIndexAndMiddleFingersCross()
        } else {
            Log.d("GojoCross", "return: cross conditions not met")
        }
    }

    /**
     * Thiết lập callback để reset swipe tracking khi không có activity
     */
    fun setSwipeInactiveCallback(callback: (() -> Unit)?) {
        swipeInactiveCallback = callback
    }

    /**
     * Thiết lập listener cho Hand Landmarks
     */
    fun setLandmarksListener(listener: ((List<List<NormalizedLandmark>>) -> Unit)?) {
        landmarksListener = listener
    }

    /**
     * Thiết lập listener cho Handedness (Left/Right)
     */
    fun setHandednessListener(listener: ((List<List<Category>>) -> Unit)?) {
        handednessListener = listener
    }

    /**
     * Thiết lập listener cho số lượng tay
     */
    fun setHandCountListener(listener: ((Int) -> Unit)?) {
        handCountListener = listener
    }

    /**
     * Thiết lập listener cho vị trí tay (ngón trỏ)
     */
    fun setHandPositionListener(listener: ((Float, Float) -> Unit)?) {
        handPositionListener = listener
    }

    /**
     * Thiết lập listener cho vị trí tay 2 (ngón trỏ)
     */
    fun setHand2PositionListener(listener: ((Float, Float) -> Unit)?) {
        hand2PositionListener = listener
    }

    /**
     * Thiết lập fast callback (không post trên main thread)
     */
    fun setFastLandmarksListener(listener: ((List<List<NormalizedLandmark>>) -> Unit)?) {
        // The listener is called synchronously from the hand result callback, before any
        // main-thread posting.
        fastLandmarksListener = listener
    }

    /** Báo kích thước frame đã xử lý (sau khi scale/xoay). */
    fun setFrameSizeListener(listener: ((Int, Int) -> Unit)?) {
        // Width and height are those of the scaled, rotated bitmap, posted to the main thread
        // whenever they change.
        frameSizeListener = listener
    }

    /**
     * Thiết lập listener cho face landmarks
     */
    fun setFaceLandmarksListener(listener: ((List<List<NormalizedLandmark>>) -> Unit)?) {
        faceLandmarksListener = listener
        // Không warm-up face ở đây - chỉ khi setFaceEnabled(true).
    }

    /**
     * Thiết lập listener cho pose landmarks
     */
    fun setPoseLandmarksListener(listener: ((List<List<NormalizedLandmark>>) -> Unit)?) {
        poseLandmarksListener = listener
        Log.d(TAG, "Pose landmarks listener set: ${listener != null}")
    }

    /**
     * Bật/tắt Pose (PoseLandmarker).
     */
    fun setPoseEnabled(enabled: Boolean) {
        // Enabling starts or adopts a pose landmarker. Disabling releases it and sends an empty
        // list to the pose listener right away on the caller's thread.
        enablePose = enabled
        Log.d(TAG, "setPoseEnabled: $enabled")
        if (enabled) initializePoseLandmarker() else {
            releasePoseLandmarker()
            poseLandmarksListener?.invoke(emptyList())
        }
    }

    /**
     * Bật/tắt Hand (HandLandmarker).
     */
    fun setHandEnabled(enabled: Boolean) {
        // Disabling releases the hand landmarker and reports no landmarks and a count of 0
        // synchronously, so overlays clear without waiting for a result.
        enableHand = enabled
        if (enabled) initialize() else {
            releaseHandLandmarker()
            landmarksListener?.invoke(emptyList())
            handCountListener?.invoke(0)
        }
    }

    /**
     * Bật/tắt Face (FaceLandmarker).
     */
    fun setFaceEnabled(enabled: Boolean) {
        // Face starts off by default and loads only here. Disabling releases it and sends an empty
        // face list.
        enableFace = enabled
        if (enabled) initializeFaceLandmarker() else {
            releaseFaceLandmarker()
            faceLandmarksListener?.invoke(emptyList())
        }
    }

    /**
     * Đặt sign mục tiêu (Naruto challenge).
     * Khi set, chỉ detector của sign đó được chạy và bắn callback.
     * Khi null (mặc định) không bắn callback nào.
     */
    fun setTargetNarutoSign(sign: String?) {
        // Lowercasing lets names such as "Tiger" match the lowercase branches in
        // detectTargetNarutoSign; null turns sign detection off.
        targetNarutoSign = sign?.lowercase()
    }

    fun setEventListener(listener: GestureEventListener?) {
        eventListener = listener
    }

    fun setRecordingMode(isRecording: Boolean) {
        // Takes effect on the next processImage call. Face and pose requests already in flight are
        // not cancelled.
        recordingMode = isRecording
    }

    fun setKeepPoseWhileRecording(keep: Boolean) {
        keepPoseWhileRecording = keep
    }

    fun setKeepFaceWhileRecording(keep: Boolean) {
        keepFaceWhileRecording = keep
    }

    fun setDetectIndexAndMiddleFingerCross(detectIndexAndMiddleFingerCross: Boolean) {
        // Takes effect on the next hand result that reaches the single-hand stage.
        this.isDetectIndexAndMiddleFingerCross = detectIndexAndMiddleFingerCross
    }

    companion object {
        private const val TAG = "HandGestureManager"
    }
}
