/*
 * Lazily builds one process-wide MediaPipe pose landmarker in live-stream mode. Each
 * ensureInitialized call queues a task on a single-thread executor, and that task re-checks for an
 * existing instance before building. initializeInternal checks the model asset, then tries the
 * preferred delegate and then its fallback under the shared MediaPipe lock. After a success it
 * posts the queued ready listeners to the main thread. Results go to the current callback, and
 * release is queued on the same executor. No failure flag is kept, so each call after a failure
 * queues another attempt.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.util.Log
import app.core.logObjectDebug
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarker
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PoseLandmarkerProvider {
    private const val TAG = "PoseLandmarkerProvider"
    private const val MODEL_ASSET = "pose_landmarker_lite.task"

    /**
     * Volatile because it is written on the init executor and read by callers and listeners on
     * other threads.
     */
    @Volatile
    private var poseLandmarker: PoseLandmarker? = null

    @Volatile
    private var resultCallback: ((PoseLandmarkerResult, MPImage) -> Unit)? = null

    /**
     * Listeners waiting for the first successful build. Copy-on-write allows iteration on the main
     * thread while other threads modify the list.
     */
    private val onReadyListeners = CopyOnWriteArrayList<Runnable>()
    val landmarker: PoseLandmarker?
        get() = poseLandmarker

    /**
     * Runs build tasks and release one at a time in submission order.
     */
    private val initExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    private fun initializeInternal(context: Context) {
        // A missing model asset ends initialization without a landmarker. Queued listeners stay
        // registered and are not run.
        if (!hasModelAsset(context, MODEL_ASSET, TAG)) return
        logObjectDebug("initializeInternal $MODEL_ASSET")
        val preferred = DeviceTierDetector.facePoseDelegate(context)
        val fallback = DeviceTierDetector.fallback(preferred)
        Log.d(TAG, "PoseLandmarker tier=${DeviceTierDetector.getTier(context)}, preferred=$preferred, fallback=$fallback")

        // The elvis operator builds the fallback only when the preferred delegate returned null.
        val landmarker =
            createWithDelegate(context, preferred) ?: run {
                Log.w(TAG, "$preferred failed, fallback to $fallback")
                createWithDelegate(context, fallback)
            }

        if (landmarker != null) {
            poseLandmarker = landmarker
            // The listeners run on the main thread and the list is then cleared, so each
            // registered listener fires once.
            mainHandler.post {
                for (listener in onReadyListeners) {
                    listener.run()
                }
                onReadyListeners.clear()
            }
        } else {
            Log.e(TAG, "All delegates failed. PoseLandmarker unavailable.")
        }
    }

    /**
     * Returns null on any Throwable and logs the elapsed time for both success and failure.
     */
    private fun createWithDelegate(
        context: Context,
        delegate: Delegate,
    ): PoseLandmarker? {
        val start = SystemClock.elapsedRealtime()
        return try {
            val baseOptions = BaseOptions.builder().setModelAssetPath(MODEL_ASSET).setDelegate(delegate).build()
            val options = PoseLandmarker.PoseLandmarkerOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinPoseDetectionConfidence(0.25f)
                .setMinPosePresenceConfidence(0.25f)
                .setMinTrackingConfidence(0.25f)
                .setOutputSegmentationMasks(false)
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setResultListener { result, image -> resultCallback?.invoke(result, image) }
                .build()
            // The shared lock keeps this native graph creation from overlapping with the hand
            // landmarker's.
            synchronized(MediaPipeInitLock.lock) {
                PoseLandmarker.createFromOptions(context, options)
            }.also {
                val total = SystemClock.elapsedRealtime() - start
                Log.d(TAG, "createFromOptions($delegate) OK in ${total}ms")
            }
        } catch (t: Throwable) {
            val total = SystemClock.elapsedRealtime() - start
            Log.w(TAG, "createFromOptions($delegate) failed in ${total}ms", t)
            null
        }
    }

    fun addOnReadyListener(listener: Runnable) {
        // When the landmarker is already built, the listener is posted to run soon on the main
        // thread instead of being stored.
        if (poseLandmarker != null) {
            mainHandler.post(listener)
            return
        }
        // There is no duplicate check, so adding the same listener twice makes it run twice.
        onReadyListeners.add(listener)
    }

    fun removeOnReadyListener(listener: Runnable) {
        onReadyListeners.remove(listener)
    }

    fun setResultCallback(resultCallback: ((PoseLandmarkerResult, MPImage) -> Unit)?) {
        this.resultCallback = resultCallback
    }

    fun clearResultCallback() {
        resultCallback = null
    }

    fun ensureInitialized(context: Context) {
        // Fast path for callers; the re-check inside the task covers tasks queued before an
        // earlier build completed.
        if (poseLandmarker != null) return
        initExecutor.execute {
            val start = SystemClock.elapsedRealtime()
            if (poseLandmarker != null) return@execute
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                // The background task works with the application context rather than the caller's
                // context.
                initializeInternal(context.applicationContext)
            } catch (e: Exception) {
                // Only Exception is caught here; createWithDelegate already turns any Throwable
                // from building into null.
                Log.e(TAG, "Failed to initialize PoseLandmarker", e)
            } finally {
                val total = SystemClock.elapsedRealtime() - start
                Log.d(TAG, "ensureInitialized total=${total}ms")
            }
        }
    }

    fun release() {
        // Queued after any pending build. Nulling the instance lets the next ensureInitialized
        // build a new one.
        initExecutor.execute {
            onReadyListeners.clear()
            resultCallback = null
            try {
                poseLandmarker?.close()
            } catch (e: Exception) {
                Log.e(TAG, "Error closing pose landmarker", e)
            }
            poseLandmarker = null
        }
    }
}
