/*
 * Turns each frame's hand landmarks into work for the fragment. It queues landmark and touch-point
 * runnables to the GL surface view, computes two-hand touch metrics in sign mode, and arms or
 * disarms the sign auto-advance and the success timer. State lives on the fragment:
 * pendingSignResult keeps the last touching decision, isSignStepPending marks an armed
 * auto-advance whose coroutine is musicJob, and isTimerRunning debounces the success-timer start.
 * Each call runs in the same order: render events, metrics, change logging, arming, then the
 * success timer.
 */
package com.example.baseproject.presentation.template_record.base

import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.core.GLSurfaceViewQueueEventRunnable
import app.core.HandTouchMetrics
import app.core.TaskRunnable2
import app.core.TouchPointQueueEventRunnable
import app.core.TouchResetQueueEventRunnable
import com.example.baseproject.presentation.template_record.rederer.has_image.HandTextRenderer
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LandmarkTouchHandler(
    private val fragment: BaseTemplateRecordFragment
) : (List<List<NormalizedLandmark>>) -> Unit {
    override fun invoke(landmarks: List<List<NormalizedLandmark>>) {
        // Landmark results can arrive after the fragment has been removed, so return before any
        // event is queued or any state is touched.
        if (!fragment.isAdded || fragment.isDetached) return

        // The whole hand list goes out with tag 4 before any per-hand event, so it is queued ahead
        // of them.
        fragment._binding?.glSurfaceView?.queueEvent(GLSurfaceViewQueueEventRunnable(fragment, landmarks, 4))

        // Handle single finger touch
        if (landmarks.isNotEmpty() && landmarks[0].isNotEmpty()) {
            val firstHand = landmarks[0]
            fragment._binding?.glSurfaceView?.queueEvent(GLSurfaceViewQueueEventRunnable(fragment, firstHand, 5))

            // Index 8 needs at least nine points. The fingertip is mapped through
            // normalizeTouchPoint and queued with tag 0 when the active renderer is a
            // HandTextRenderer, and with tag 1 otherwise.
            if (firstHand.size > 8) {
                val lm = firstHand[8]
                val (x, y) = fragment.normalizeTouchPoint(lm.x(), lm.y())

                if (fragment.activeRenderer is HandTextRenderer) {
                    fragment._binding?.glSurfaceView?.queueEvent(
                        TouchPointQueueEventRunnable(fragment, Pair(x, y), 0)
                    )
                } else {
                    fragment._binding?.glSurfaceView?.queueEvent(
                        TouchPointQueueEventRunnable(fragment, Pair(x, y), 1)
                    )
                }
            } else if (firstHand.size > 9) {
                val wrist = firstHand[9]
                val (x, y) = fragment.normalizeTouchPoint(wrist.x(), wrist.y())
                fragment._binding?.glSurfaceView?.queueEvent(
                    TouchPointQueueEventRunnable(fragment, Pair(x, y), 2)
                )
            }
        } else {
            // No hand detected
            if (fragment.activeRenderer is HandTextRenderer) {
                // With no first hand, only a HandTextRenderer gets a reset (tag 1). Other
                // renderers receive nothing this frame.
                fragment._binding?.glSurfaceView?.queueEvent(
                    TouchResetQueueEventRunnable(fragment, 1)
                )
            }
        }

        // Handle two-hand double-finger touch
        if (landmarks.size > 1 && fragment.activeRenderer is HandTextRenderer) {
            val secondHand = landmarks[1]
            val secondHandLandmark = if (secondHand.size > 8) secondHand[8] else null

            // Average the first five landmarks of handLandmarkIndices as the center point
            val centroid = if (secondHand.size > 17) {
                var sumX = 0f
                var sumY = 0f
                for (i in 0 until 5) {
                    val index = BaseTemplateRecordFragment.handLandmarkIndices[i]
                    sumX += secondHand[index].x()
                    sumY += secondHand[index].y()
                }
                floatArrayOf(sumX / 5f, sumY / 5f) // [x, y] for OpenGL thread
            } else {
                // Fall back to landmark 8 if we don't have enough landmarks
                secondHandLandmark?.let { floatArrayOf(it.x(), it.y()) }
            }

            // Send to the OpenGL thread
            fragment._binding?.glSurfaceView?.queueEvent(
                TaskRunnable2(centroid, fragment, 11, secondHandLandmark)
            )
        } else if (fragment.activeRenderer is HandTextRenderer) {
            // No second hand detected
            fragment._binding?.glSurfaceView?.queueEvent(
                TouchResetQueueEventRunnable(fragment, 2)
            )
        }

        // Compute per-frame "touch" metrics in sign mode when two hands are visible.
        val info = if (fragment.isSignMode && fragment.signHands.isNotEmpty() && landmarks.size >= 2) {
            val h0 = landmarks[0]
            val h1 = landmarks[1]
            if (h0.size > 9 && h1.size > 9) {
                val wrist0 = if (h0.size > 12) BaseTemplateRecordFragment.landmarkDistance(h0[0], h0[12]) else 0f
                val wrist1 = if (h1.size > 12) BaseTemplateRecordFragment.landmarkDistance(h1[0], h1[12]) else 0f

                // The two wrist-to-landmark-12 spans are averaged, divided by 0.12 and clamped to
                // 0.5–1.2. Spans of 0.12 and 0.12 give 1.0, 0.24 and 0.24 give 2.0 clamped to 1.2,
                // and a missing span counts as 0.
                val scaleFactor = (((wrist0 + wrist1) / 2f) / 0.12f).coerceIn(0.5f, 1.2f)

                val palmDist = BaseTemplateRecordFragment.landmarkDistance(h0[9], h1[9])

                // Wrist-to-wrist
                val wristDist = BaseTemplateRecordFragment.landmarkDistance(h0[0], h1[0])

                // Fingertip distances
                val fingerDistances = listOf(
                    BaseTemplateRecordFragment.landmarkDistance(h0[8], h1[8]),
                    BaseTemplateRecordFragment.landmarkDistance(h0[12], h1[12]),
                    BaseTemplateRecordFragment.landmarkDistance(h0[16], h1[16]),
                    BaseTemplateRecordFragment.landmarkDistance(h0[20], h1[20])
                )
                val minTipDist = fingerDistances.minOrNull() ?: Float.MAX_VALUE
                val avgTipDist = fingerDistances.average().toFloat()

                // Worked example: touchThreshold 0.05 times scaleFactor 0.8 gives 0.04. Each of
                // the four fingertip pairs closer than that counts, and tipsTouching needs at
                // least handsToTrack of them.
                val tipTouchThreshold = fragment.touchThreshold * scaleFactor
                val tipTouchMinCount = fragment.handsToTrack

                val touchCount = fingerDistances.count { it < tipTouchThreshold }
                val tipsTouching = touchCount >= tipTouchMinCount

                // smoothingFactor and minConfidence serve here as distance limits, each scaled the
                // same way as the tip threshold.
                val palmsClose = palmDist < (fragment.smoothingFactor * scaleFactor)
                val wristsClose = wristDist < (fragment.minConfidence * scaleFactor)

                HandTouchMetrics(
                    palmDist, wristDist, minTipDist, avgTipDist,
                    scaleFactor, tipsTouching, palmsClose, wristsClose
                )
            } else null
        } else null

        // Treat no detection as "not touching" so a pending sign can be cancelled.
        val touchingNow = if (info != null) {
            // All three flags must hold, and the average tip distance must also stay below 1.6
            // times the scaled threshold; a threshold of 0.04 requires an average under 0.064.
            val tipThreshold = fragment.touchThreshold * info.scaleFactor
            val tipsStrictlyClose = info.avgTipDist < (tipThreshold * 1.6f)
            info.tipsTouching && info.palmsClose && info.wristsClose && tipsStrictlyClose
        } else false

        // Log only when the touching state changes
        if (fragment.pendingSignResult != touchingNow) {
            // Stored so the next frame compares against this value. That comparison is also what
            // limits logging to changes.
            fragment.pendingSignResult = touchingNow

            // Log both the final decision and the key parameters that led to it
            val msg = buildString {
                append("touchingNow=").append(touchingNow).append(' ')
                append("(signHandMode=").append(fragment.isSignMode).append(", handsCount=").append(landmarks.size).append(") ")
                if (info == null) {
                    append("[metrics=null]") // Hands not visible or non-sign mode
                } else {
                    append("palmDist=").append(info.palmDist).append(" minTipDist=").append(info.minTipDist).append(' ')
                    append("wristDist=").append(info.wristDist).append(" avgTipDist=").append(info.avgTipDist).append(' ')
                    append("scaleFactor=").append(info.scaleFactor).append(' ')
                    append("tipTouchMinCount=").append(fragment.handsToTrack).append(' ')
                    append("tipTouchThreshold=").append(fragment.touchThreshold * info.scaleFactor).append(' ')
                    append("tipsTouching=").append(info.tipsTouching).append(" palmsClose=").append(info.palmsClose)
                    append(" wristsClose=").append(info.wristsClose)
                }
            }
            Log.d("SignAutoAdvanceTouching", msg)
        }

        // Single-step per hand-touch: arm once, then wait the full window.
        if (fragment.isSignMode) {

            // Each branch except the last disarms: an empty sign list or an active grace period
            // always cancels, and losing touch cancels only if a step was armed.
            if (fragment.signHands.isEmpty()) {
                // No sign list for this label/stage -> never arm the auto-advance
                fragment.isSignStepPending = false
                fragment.cancelMusicJob()
            } else if (fragment.isWithinGrace()) {
                fragment.isSignStepPending = false
                fragment.cancelMusicJob()
            } else if (!touchingNow) {
                if (fragment.isSignStepPending) {
                    fragment.isSignStepPending = false
                    fragment.cancelMusicJob()
                }
            } else {
                if (!fragment.isSignStepPending) {
                    // The pending flag is set before launching, so later touching frames skip this
                    // block and do not restart the wait. Any earlier musicJob is cancelled first,
                    // so at most one auto-advance timer runs.
                    fragment.isSignStepPending = true
                    // Launch the auto-advance timer
                    if (fragment.isSignMode && fragment.signHands.isNotEmpty() && !fragment.isWithinGrace() &&
                        fragment.isSignStepPending && fragment.signHandIndex < fragment.signHands.size
                    ) {
                        fragment.cancelMusicJob()
                        fragment.musicJob = fragment.lifecycleScope.launch(Dispatchers.Main) {
                            fragment.startSignAutoAdvanceTimer()
                        }
                    }
                }
            }
        } else {
            // Leaving sign mode always disarms and cancels the timer job.
            fragment.isSignStepPending = false
            fragment.cancelMusicJob()
        }

        // Start the success timer the first time both hands are detected
        if (fragment.isRecording && fragment.isSignMode && fragment.signHands.isNotEmpty()) {
            // A firstSignTime of 0 means the success timer has not started. compareAndSet lets
            // only one starter be posted. The starter clears the flag when it runs, so another
            // attempt is possible if its checks fail.
            if (landmarks.size >= 2 && fragment.firstSignTime == 0L) {
                // Debounce a single start using an atomic flag
                if (fragment.isTimerRunning.compareAndSet(false, true)) {
                    fragment._binding?.root?.post(SignHandSuccessTimerStarter(fragment))
                }
            }
        }
    }
}
