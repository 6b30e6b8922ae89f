/*
 * Tracks one hand across frames to emit pinch pick and unpick events and horizontal swipe events
 * from the index fingertip. Each call first handles frames with no hand or several hands, allowing
 * a short grace period. It then uses an openness ratio to gate both features. On an open enough
 * hand, the thumb-to-index distance drives a pick state with separate close and open thresholds,
 * and swipes are suppressed while picking. Otherwise the index tip x is exponentially smoothed and
 * compared with the previous smoothed value. All of this lives in instance fields, so one instance
 * must be fed frames in order from one stream.
 */
package com.example.baseproject.presentation.template_record.hand_gusture.detectors

import android.util.Log
import com.example.baseproject.presentation.template_record.hand_gusture.GestureDetector
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.abs
import kotlin.math.hypot

class HandSwipeDetector : GestureDetector {

    companion object {
        private const val TAG = "HandWaveDebug"
    }

    /**
     * Null means there is no swipe baseline yet; the next valid open-palm frame only sets it and
     * emits nothing.
     */
    private var prevX: Float? = null
    private var smoothedX = 0f
    private val SMOOTHING_FACTOR = 0.2f
    private val MOVEMENT_THRESHOLD = 3f
    /**
     * This scale turns a normalized x step into a pixel-like number: a smoothed step of 0.002
     * gives 3.0, which does not emit because the threshold test is strict.
     */
    private val SCREEN_WIDTH_SCALE = 1500f
    private val minOpenRatio = 0.45f
    private val minOpenRatioForPick = 0.55f
    /**
     * The gap between the close and open pinch thresholds gives hysteresis: a distance of 0.045
     * neither starts nor ends a pick.
     */
    private val pinchCloseThreshold = 0.035f
    private val pinchOpenThreshold = 0.055f

    private var isPicking = false
    private var missingCount = 0
    private val missingGraceFrames = 2
    private var lastLogTime = 0L
    private val logEveryMs = 120L

    private fun fmt(v: Float) = String.format("%.4f", v)

    /**
     * Messages arriving within 120 ms of the last logged one are dropped, not queued.
     */
    private fun debug(msg: String) {
        val now = System.currentTimeMillis()
        if (now - lastLogTime < logEveryMs) return
        lastLogTime = now
        Log.d(TAG, msg)
    }

    /**
     * Divides the average wrist-to-fingertip distance by the wrist-to-middle-knuckle distance,
     * then maps 0.60 to 0 and 1.60 to 1, clamping the result; for example, a raw ratio of 1.1
     * becomes 0.5.
     */
    private fun computeHandOpenRatio(landmarks: List<NormalizedLandmark>): Float {
        if (landmarks.size < 21) return 0f
        val wrist = landmarks[0]
        val middleMCP = landmarks[9]
        val handSize = hypot(
            (middleMCP.x() - wrist.x()).toDouble(),
            (middleMCP.y() - wrist.y()).toDouble()
        ).toFloat().coerceAtLeast(0.001f)
        val fingertips = listOf(4, 8, 12, 16, 20)
        var sumDist = 0f
        for (i in fingertips) {
            val p = landmarks[i]
            sumDist += hypot(
                (p.x() - wrist.x()).toDouble(),
                (p.y() - wrist.y()).toDouble()
            ).toFloat()
        }
        val avg = sumDist / fingertips.size
        val ratio = avg / handSize
        val closedRef = 0.60f
        val openRef = 1.60f
        val normalized = (ratio - closedRef) / (openRef - closedRef)
        return normalized.coerceIn(0f, 1f)
    }

    private fun isPalmOpen(landmarks: List<NormalizedLandmark>): Boolean {
        val ratio = computeHandOpenRatio(landmarks)
        return ratio > minOpenRatio
    }

    /**
     * Unlike resetSwipeState, this also clears the pick flag and the miss counter.
     */
    private fun reset() {
        prevX = null
        smoothedX = 0f
        missingCount = 0
        isPicking = false
    }

    private fun resetSwipeState() {
        prevX = null
        smoothedX = 0f
    }

    override fun detect(landmarksList: List<List<NormalizedLandmark>>): GestureEvent? {

        // With a grace of 2, the first two bad frames only drop the swipe baseline and keep any
        // pick. The third runs a full reset, which ends a pick silently without UnPickImage.
        if (landmarksList.size != 1) {
            missingCount++
            if (missingCount > missingGraceFrames) {
                debug("NO_HAND or MULTI_HAND (miss=$missingCount) -> reset")
                reset()
            } else {
                debug("NO_HAND frame (miss=$missingCount/$missingGraceFrames) -> keep buffer")
                resetSwipeState()
            }
            return null
        }

        missingCount = 0
        val landmarks = landmarksList[0]
        if (landmarks.size < 21) {
            debug("INVALID_HAND(size=${landmarks.size}) -> reset")
            reset()
            return null
        }

        val now = System.currentTimeMillis()
        val openRatio = computeHandOpenRatio(landmarks)

        // Picking needs 0.55 openness, stricter than the 0.45 that isPalmOpen requires for
        // swiping.
        if (openRatio >= minOpenRatioForPick) {
            val thumbTip = landmarks[4]
            val indexTip = landmarks[8]

            val dist = hypot(
                (thumbTip.x() - indexTip.x()).toDouble(),
                (thumbTip.y() - indexTip.y()).toDouble()
            ).toFloat()

            val isPinchClose = dist <= pinchCloseThreshold
            val isPinchOpen = dist >= pinchOpenThreshold

            if (isPinchClose && !isPicking) {
                isPicking = true
                Log.d(TAG, "🎯 PickImage dist=${fmt(dist)} openRatio=${fmt(openRatio)}")
                return GestureEvent.PickImage
            }

            // Clearing the baseline here makes the next swipe start from the current position
            // rather than from where the hand was before the pick.
            if (isPinchOpen && isPicking) {
                isPicking = false
                resetSwipeState()
                Log.d(TAG, "✅ UnPickImage dist=${fmt(dist)} openRatio=${fmt(openRatio)}")
                return GestureEvent.UnPickImage
            }

        } else {
            // tay xòe nhỏ hơn ngưỡng -> coi như hủy pick (không phải unpick)
            if (isPicking) {
                // A cancel emits no event, unlike a pinch release.
                Log.d(TAG, "⚠️ Cancel pick (hand not open enough), openRatio=${fmt(openRatio)}")
                isPicking = false
            }
        }

        if (isPicking) return null

        if (!isPalmOpen(landmarks)) {
            val ratio = computeHandOpenRatio(landmarks)
            debug("palm not open enough (openRatio=${fmt(ratio)})")
            resetSwipeState()
            return null
        }

        val indexX = landmarks[8].x()
        val prev = prevX

        // The first frame seeds both the smoothed value and the baseline, so smoothing starts from
        // the real position rather than from 0.
        if (prev == null) {
            smoothedX = indexX
            prevX = indexX
            return null
        }

        // làm mượt theo hệ số SMOOTHING_FACTOR
        smoothedX = (1 - SMOOTHING_FACTOR) * smoothedX + indexX * SMOOTHING_FACTOR

        // prevX holds the last smoothed value, so this is a per-frame step. Example: smoothed 0.50
        // and raw 0.52 give smoothed 0.504, and 0.004 × 1500 = 6 > 3, so SwipeRight(6).
        val diff = (smoothedX - prev) * SCREEN_WIDTH_SCALE

        if (abs(diff) > MOVEMENT_THRESHOLD) {

            val distancePixel = abs(diff)

            // Increasing x maps to SwipeRight and decreasing x to SwipeLeft.
            val gesture = if (diff > 0)
                GestureEvent.SwipeRight(distancePixel)
            else
                GestureEvent.SwipeLeft(distancePixel)

            debug(
                "✅ EMIT ${gesture.gestureType} " +
                        "distancePixel=${fmt(distancePixel)} " +
                        "rawX=${fmt(indexX)} smoothedX=${fmt(smoothedX)} prevX=${fmt(prev)} delta=${fmt(diff)}"
            )

            // The baseline advances whether or not a swipe is emitted, so steady motion can emit
            // on consecutive frames.
            prevX = smoothedX
            return gesture
        }

        prevX = smoothedX
        return null
    }
}
