/*
 * Prewarms the player and each enabled hand, face or pose landmarker after a short delay,
 * registering a ready listener for each one on the main thread. The first exception stops the
 * remaining steps and is only logged. The elapsed time is logged whether the steps succeed or
 * fail.
 */
package com.example.baseproject.presentation.template_record.base

import android.content.Context
import android.os.SystemClock
import app.core.RecordFragmentTask
import app.core.logTaggedObjectDebug
import com.example.baseproject.presentation.template_record.hand_gusture.FaceLandmarkerProvider
import com.example.baseproject.presentation.template_record.hand_gusture.HandLandmarkerProvider
import com.example.baseproject.presentation.template_record.hand_gusture.PoseLandmarkerProvider
import com.sdk.android_xcore.utils.PlayerInstance
import kotlinx.coroutines.CoroutineScope

class IdleSafePrewarm(
    private val context: Context,
    private val fragment: BaseTemplateRecordFragment
) {
    private val TAG = fragment.logTag

    suspend fun run(lifecycleScope: CoroutineScope) {
        // Waits 500 ms before any work; startTime is taken after this delay, so the wait is not
        // counted in the logged duration.
        kotlinx.coroutines.delay(500) 
        
        val startTime = SystemClock.elapsedRealtime()
        try {
            PlayerInstance.ensure(context)

            if (fragment.isHandEnabled) {
                HandLandmarkerProvider.ensureInitialized(context)
                // Initialization runs on the caller's dispatcher, and only listener registration
                // switches to Main. Each listener is a RecordFragmentTask with its own number: 5,
                // 6 or 7 per landmarker.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    HandLandmarkerProvider.addOnReadyListener(RecordFragmentTask(fragment, 5))
                }
            }
            if (fragment.isFaceEnabled) {
                FaceLandmarkerProvider.ensureInitialized(context)
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    FaceLandmarkerProvider.addOnReadyListener(RecordFragmentTask(fragment, 6))
                }
            }
            if (fragment.isPoseEnabled) {
                PoseLandmarkerProvider.ensureInitialized(context)
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    PoseLandmarkerProvider.addOnReadyListener(RecordFragmentTask(fragment, 7))
                }
            }
        } catch (e: Exception) {
            lifecycleScope.logTaggedObjectDebug(TAG, "Prewarm failed $e")
        } finally {
            // Runs after success or failure, so the duration covers the work done up to any
            // exception.
            val timeElapsed = "Triggered Prewarm in IO Thread in ${SystemClock.elapsedRealtime() - startTime}ms"
            lifecycleScope.logTaggedObjectDebug(TAG, timeElapsed)
        }
    }
}
