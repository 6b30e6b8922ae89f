/*
 * Keeps one process-wide MediaPipe hand landmarker in live-stream mode and builds it lazily on a
 * background single-thread executor. ensureInitialized starts at most one build at a time, and
 * initializeInternal tries the preferred delegate and then the fallback. The first landmarker that
 * builds is stored, and the queued ready listeners are posted to the main thread. Each frame's
 * result goes to the current result callback. release is queued on the same executor, so it runs
 * after any pending build. After every delegate has failed, initFailed blocks further attempts
 * until release resets it.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import app.core.logObjectDebug
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object HandLandmarkerProvider {
    private const val TAG = "HandLandmarkerProvider"

    private const val MODEL_PATH = "hand_landmarker.task"

    /**
     * Written on the init executor and read from any thread, so it is volatile and readers see the
     * instance once it is stored.
     */
    @Volatile
    private var handLandmarker: HandLandmarker? = null

    /**
     * Read by the MediaPipe result listener on every frame, so replacing it redirects results
     * without rebuilding the landmarker.
     */
    @Volatile
    private var resultCallback: ((HandLandmarkerResult, MPImage) -> Unit)? = null

    /**
     * Copy-on-write, so the main-thread loop in notifyReady can iterate while other threads add or
     * remove listeners.
     */
    private val onReadyListeners = CopyOnWriteArrayList<Runnable>()

    /**
     * Set when no delegate could build a landmarker, which makes ensureInitialized return early.
     * Only release clears it.
     */
    private var initFailed = false

    /**
     * A single thread runs builds and release in submission order, so they never overlap.
     */
    private val initExecutor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    val landmarker: HandLandmarker?
        get() = handLandmarker

    /**
     * True from a successful compare-and-set in ensureInitialized until the queued build task
     * finishes.
     */
    private val isInitializing = AtomicBoolean(false)

    /**
     * Delegates are tried in list order, preferred first and then its fallback. The first non-null
     * landmarker is stored and the method returns, so the fallback is never built after a success.
     * If both return null, initFailed is set and no ready listeners are notified.
     */
    private fun initializeInternal(context: Context) {
        val preferred = DeviceTierDetector.handDelegate(context)
        val fallback = DeviceTierDetector.fallback(preferred)
        val delegates = listOf(preferred, fallback)

        Log.d(TAG, "Device tier=${DeviceTierDetector.getTier(context)}, preferred=$preferred, fallback=$fallback")

        for (delegate in delegates) {
            val start = SystemClock.elapsedRealtime()
            val landmarker = createLandmarker(context, delegate)
            if (landmarker != null) {
                handLandmarker = landmarker
                val createMs = SystemClock.elapsedRealtime() - start
                Log.d(TAG, "createFromOptions($delegate) OK in ${createMs}ms")
                notifyReady()
                return
            }
            val createMs = SystemClock.elapsedRealtime() - start
            Log.w(TAG, "createFromOptions($delegate) failed in ${createMs}ms, trying fallback")
        }

        initFailed = true
        Log.e(TAG, "All delegates failed. HandLandmarker unavailable.")
        // Không notify ready nếu init fail
    }

    /**
     * Any Throwable is turned into null, so initializeInternal can move on to the next delegate
     * instead of aborting.
     */
    private fun createLandmarker(
        context: Context,
        delegate: Delegate,
    ): HandLandmarker? =
        try {
            val baseOptions =
                BaseOptions
                    .builder()
                    .setModelAssetPath(MODEL_PATH)
                    .setDelegate(delegate)
                    .build()

            val options =
                try {
                    HandLandmarker.HandLandmarkerOptions
                        .builder()
                        .setBaseOptions(baseOptions)
                        .setNumHands(2)
                        .setMinHandDetectionConfidence(0.35f)
                        .setMinHandPresenceConfidence(0.30f)
                        .setMinTrackingConfidence(0.15f)
                        .setRunningMode(RunningMode.LIVE_STREAM)
                        .setResultListener { result, image ->
                            logObjectDebug("DUYVD123 setResultListener")
                            // The frame is closed in finally, so it is closed even when no
                            // callback is set or the callback throws.
                            try {
                                resultCallback?.invoke(result, image)
                            } finally {
                                image.close()
                            }
                        }
                        .build()
                } catch (e: Exception) {
                    HandLandmarker.HandLandmarkerOptions
                        .builder()
                        .setBaseOptions(baseOptions)
                        .setNumHands(2)
                        .setMinHandDetectionConfidence(0.35f)
                        .setMinHandPresenceConfidence(0.30f)
                        .setMinTrackingConfidence(0.15f)
                        .setRunningMode(RunningMode.LIVE_STREAM)
                        .setResultListener { result, image ->
                            logObjectDebug("DUYVD123 setResultListener")
                            try {
                                resultCallback?.invoke(result, image)
                            } finally {
                                image.close()
                            }
                        }
                        .build()
                }
            // Uses the same lock as the pose provider, so the two native graph creations never run
            // at the same time.
            synchronized(MediaPipeInitLock.lock) {
                HandLandmarker.createFromOptions(context, options)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to create with $delegate: ${e.message}")
            null
        }

    /**
     * Posting through the main looper runs listeners on the main thread, whichever thread finished
     * the build.
     */
    private fun notifyReady() {
        mainHandler.post {
            for (listener in onReadyListeners) {
                listener.run()
            }
            // Clear after firing — each listener is one-shot
            onReadyListeners.clear()
        }
    }

    /**
     * Register a callback that fires once when the HandLandmarker is ready
     * (or immediately if already ready).
     */
    fun addOnReadyListener(listener: Runnable) {
        // When the landmarker is already built, the listener is posted rather than stored. It
        // still runs later on the main thread, not inside this call.
        if (handLandmarker != null) {
            mainHandler.post(listener)
            return
        }
        // The contains check stops the same listener from being queued twice and firing twice.
        if (!onReadyListeners.contains(listener)) {
            onReadyListeners.add(listener)
        }
    }

    fun removeOnReadyListener(listener: Runnable) {
        onReadyListeners.remove(listener)
    }

    /** @param resultCallback listener for hand detection results from LIVE_STREAM mode, or null to clear. */
    fun setResultCallback(resultCallback: ((HandLandmarkerResult, MPImage) -> Unit)?) {
        this.resultCallback = resultCallback
    }

    fun clearResultCallback() {
        resultCallback = null
    }

    fun ensureInitialized(context: Context) {
        // There are three early exits: the landmarker is already built or has failed, a build is
        // in progress, or another caller won the compare-and-set. Only the caller whose
        // compare-and-set succeeds submits the build task.
        if (handLandmarker != null || initFailed) return
        if (isInitializing.get()) return
        if (!isInitializing.compareAndSet(false, true)) return

        // Only the application context is captured by the background task, so the caller's context
        // is not held by it.
        val appContext = context.applicationContext
        initExecutor.execute {
            val start = SystemClock.elapsedRealtime()
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            try {
                initializeInternal(appContext)
            } catch (t: Throwable) {
                Log.e(TAG, "Critical init error", t)
                initFailed = true
            } finally {
                val total = SystemClock.elapsedRealtime() - start
                Log.d(TAG, "ensureInitialized total=${total}ms")
                // Reset in finally for both outcomes. After a success or a failure, the first
                // check in ensureInitialized already returns early.
                isInitializing.set(false)
            }
        }
    }

    /**
     * Close the HandLandmarker and release native resources.
     */
    fun release() {
        // Queued behind any pending build, so a build still in progress completes and is then
        // closed here.
        initExecutor.execute {
            onReadyListeners.clear()
            resultCallback = null
            try {
                handLandmarker?.close()
            } catch (e: Exception) {
                logObjectDebug("DUYVD123 Error closing landmarker $e")
            }
            // Clearing these fields lets the next ensureInitialized start a fresh build, including
            // after an earlier failure.
            handLandmarker = null
            initFailed = false
            isInitializing.set(false)
            logObjectDebug("DUYVD123 HandLandmarker closed and resources released")
        }
    }
}
