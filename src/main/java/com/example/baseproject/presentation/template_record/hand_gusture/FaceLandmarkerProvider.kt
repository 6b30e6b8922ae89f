/*
 * Builds a single live-stream FaceLandmarker on a background single-thread executor. It picks the
 * delegate from DeviceTierDetector and retries once with the fallback delegate. Results go to
 * whichever callback is set when they arrive, and ready listeners wait in a queue until the
 * instance exists, then run on the main thread. Callers run ensureInitialized and then use
 * addOnReadyListener or getLandmarker, which returns null until creation succeeds. release tears
 * everything down, and a creation that finishes after release closes its instance instead of
 * storing it.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log

import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker.FaceLandmarkerOptions
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object FaceLandmarkerProvider {

    private const val TAG = "FaceLandmarkerProvider"
    private const val MODEL_ASSET = "face_landmarker.task"
    @Volatile
    private var faceLandmarker: FaceLandmarker? = null
    @Volatile
    private var resultCallback: ((FaceLandmarkerResult, MPImage) -> Unit)? = null

    /**
     * Copy-on-write lets listeners be added from any thread while the main thread iterates over
     * them.
     */
    private val onReadyListeners = CopyOnWriteArrayList<Runnable>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Only a live (non-null, not shut down) executor counts as active; initializeInternal checks
     * this to notice a release that happened during creation.
     */
    private var initExecutor: ExecutorService? = null

    /**
     * Returns at once; repeated calls before creation finishes each queue a task, but the single
     * thread runs them in turn and later ones return early at the null check.
     */
    fun ensureInitialized(context: Context) {
        if (faceLandmarker != null) return
        if (initExecutor == null || initExecutor!!.isShutdown) {
            initExecutor = Executors.newSingleThreadExecutor()
        }
        if (faceLandmarker != null) return
        // The application context is passed to the background task so it does not hold on to the
        // caller's context.
        val appCtx = context.applicationContext
        initExecutor?.execute { initializeOnBackground(appCtx) }
    }

    private fun initializeOnBackground(context: Context) {
        val t0 = SystemClock.elapsedRealtime()
        if (faceLandmarker != null) {
            Log.d(TAG, "ensureInitialized total=${SystemClock.elapsedRealtime() - t0}ms")
            return
        }

        try {
            val delegate = DeviceTierDetector.facePoseDelegate(context)
            Log.d(TAG, "FaceLandmarker tier=${DeviceTierDetector.getTier(context)}, delegate=$delegate")
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            // On a HIGH or MID tier the first try uses GPU, and if that throws, CPU is tried. If
            // both fail, the error is only logged, faceLandmarker stays null and queued listeners
            // never run.
            try {
                initializeInternal(context, delegate)
            } catch (e: Exception) {
                val fallbackDelegate = DeviceTierDetector.fallback(delegate)
                Log.w(TAG, "FaceLandmarker $delegate failed, fallback to $fallbackDelegate", e)
                try {
                    initializeInternal(context, fallbackDelegate)
                } catch (e2: Exception) {
                    Log.e(TAG, "FaceLandmarker unavailable after all delegates failed", e2)
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "MediaPipe FaceLandmarker critical init error", e)
        } finally {
            Log.d(TAG, "ensureInitialized total=${SystemClock.elapsedRealtime() - t0}ms")
        }
    }

    private fun initializeInternal(context: Context, delegate: Delegate) {
        // A missing asset returns without throwing, so no fallback is tried and the landmarker
        // stays null.
        if (!hasModelAsset(context, MODEL_ASSET, TAG)) return

        val t = SystemClock.elapsedRealtime()

        val baseOptions = BaseOptions.builder()
            .setModelAssetPath(MODEL_ASSET)
            .setDelegate(delegate)
            .build()

        // LIVE_STREAM delivers results asynchronously through the listener, which reads
        // resultCallback on each result, so the callback can change after creation.
        val options = FaceLandmarkerOptions.builder()
            .setBaseOptions(baseOptions)
            .setMinFaceDetectionConfidence(0.4f)
            .setMinFacePresenceConfidence(0.4f)
            .setMinTrackingConfidence(0.4f)
            .setNumFaces(1)
            .setRunningMode(RunningMode.LIVE_STREAM)
            .setResultListener { result, inputImage -> resultCallback?.invoke(result, inputImage) }
            .setErrorListener { error -> Log.e(TAG, "MediaPipe Error: ${error.message}") }
            .build()

        // Creation holds the shared MediaPipeInitLock.lock, so creations guarded by that lock run
        // one at a time.
        val created = synchronized(MediaPipeInitLock.lock) {
            FaceLandmarker.createFromOptions(context, options)
        }
        // The `!= false` check is also true when initExecutor is null, which is the state release
        // leaves.
        synchronized(this) {
            // Released while building: close the new instance instead of keeping it.
            if (initExecutor?.isShutdown != false) {
                created.close()
                return
            }
            faceLandmarker = created
        }
        val ms = SystemClock.elapsedRealtime() - t
        Log.d(TAG, "createFromOptions(${delegate})=${ms}ms")
        mainHandler.post {
            runOnReadyListeners()
        }
    }

    /**
     * Runs on the main thread; clearing afterwards makes each queued listener run once.
     */
    private fun runOnReadyListeners() {
        for (r in onReadyListeners) r.run()
        onReadyListeners.clear()
    }

    /**
     * Even when the instance is ready, the listener is posted rather than run directly, so it
     * always runs on the main thread.
     */
    fun addOnReadyListener(listener: Runnable) {
        if (faceLandmarker != null) {
            mainHandler.post(listener)
        } else {
            onReadyListeners.add(listener)
        }
    }

    fun getLandmarker(): FaceLandmarker? = faceLandmarker

    fun setResultCallback(resultCallback: ((FaceLandmarkerResult, MPImage) -> Unit)?) {
        this.resultCallback = resultCallback
    }

    fun clearResultCallback() {
        resultCallback = null
    }

    /**
     * This holds the lock while waiting up to one second for the init thread. A creation in
     * progress cannot take the lock until release returns, and it then finds a null executor and
     * closes its instance.
     */
    fun release() {
        synchronized(this) {
            resultCallback = null
            onReadyListeners.clear()
            faceLandmarker?.close()
            faceLandmarker = null
            initExecutor?.let { exec ->
                try {
                    exec.shutdown()
                    if (!exec.awaitTermination(1, TimeUnit.SECONDS)) {
                        exec.shutdownNow()
                    }
                } catch (_: Exception) { /* ignore */ }
            }
            initExecutor = null
        }
    }
}
