/*
 * Receives each batch of MediaPipe hand landmark lists and drives the current guide step on
 * GuideHandActionFragment. Only the first hand is used: it is stored as currentLandmarks and its
 * wrist point is queued to the GL surface. When a preview rect exists and the fragment isn't busy,
 * that hand's 21 points are tested against the gesture of the current action. A matching gesture
 * must also fit the enlarged guide rect, and the step must have run for successHoldMillis. Only
 * then is the action's event task queued and onStepSuccess called. An empty result clears
 * currentLandmarks and, while steps remain, sets NO_HAND.
 */
package com.example.baseproject.presentation.screen.tutorial

import android.graphics.RectF
import app.core.DispatchRunnable2
import app.core.GuideHandEventTask
import com.example.baseproject.databinding.FragmentGuideHandActionBinding
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.GuideAction
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.HandGuideState
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Handles hand landmark results: checks the gesture of the current guide step
 * and updates the fragment's hand guide state.
 */
class LandmarkResultHandler(
    private val binding: FragmentGuideHandActionBinding,
    private val fragment: GuideHandActionFragment,
) : (List<List<NormalizedLandmark>>) -> Unit {

    /**
     * NormalizedLandmark x and y lie in the 0..1 range of the frame. That is why they are
     * multiplied by the preview view size below, and why thresholds such as 0.05 are fractions of
     * the frame.
     */
    override fun invoke(landmarks: List<List<NormalizedLandmark>>) {

        // A frame counts as having a hand only when the outer list and the first hand's list are
        // both non-empty. Point 0 of a hand is the wrist.
        if (landmarks.isNotEmpty() && landmarks[0].isNotEmpty()) {
            fragment.currentLandmarks = landmarks[0]
            val wristLm = landmarks[0][0]
            // On every frame with a hand, the wrist point is handed to the GL surface's render
            // thread before any step check.
            binding.glSurfaceView.queueEvent(DispatchRunnable2(fragment, wristLm, 13))

            val total = fragment.steps.size
            when {
                // Past the last step nothing is checked. Without a preview rect only HAND_DETECTED
                // can be reported, because placement can't be measured.
                fragment.stepIndex >= total -> {}
                fragment.previewRect == null -> fragment.setHandState(HandGuideState.HAND_DETECTED)

                else -> {

                    val currentLandmarks: List<NormalizedLandmark> = landmarks[0]

                    // While busy is set, frames are ignored. GuideStepRunnable is one of the
                    // places that clears busy.
                    if (fragment.stepIndex < fragment.steps.size && !fragment.busy) {
                        val action = fragment.currentAction

                        // With fewer than 21 points the tips up to index 20 can't be read, so the
                        // frame is treated as NO_HAND. During a hold the current state is kept
                        // instead.
                        if (currentLandmarks.size < 21) {

                            if (!fragment.waitingHold) {
                                fragment.setHandState(HandGuideState.NO_HAND)
                            }

                        } else {

                            val rect = fragment.previewRect

                            val pairs = currentLandmarks

                            // Each action maps to one boolean. Most checks compare a finger tip
                            // with its middle joint through isFingerExtended: 8 against 6 for the
                            // index finger, 12 against 10 for the middle, 16 against 14 for the
                            // ring and 20 against 18 for the pinky.
                            val handGesture = when (action) {

                                GuideAction.OPEN_HAND -> {

                                    var openHand = false
                                    if (pairs.size >= 21) {

                                        val indexOpen  = GuideHandActionFragment.isFingerExtended(pairs, 8,  6)
                                        val middleOpen = GuideHandActionFragment.isFingerExtended(pairs, 12, 10)
                                        val ringOpen   = GuideHandActionFragment.isFingerExtended(pairs, 16, 14)
                                        val pinkyOpen  = GuideHandActionFragment.isFingerExtended(pairs, 20, 18)

                                        // Any three of the four fingers extended count as open.
                                        // The four-finger term is already covered by the
                                        // three-finger terms.
                                        openHand = (indexOpen && middleOpen && ringOpen) ||
                                                (indexOpen && middleOpen && pinkyOpen) ||
                                                (indexOpen && ringOpen && pinkyOpen) ||
                                                (middleOpen && ringOpen && pinkyOpen) ||
                                                (indexOpen && middleOpen && ringOpen && pinkyOpen)

                                    }

                                    // Average distance of all five finger tips from the wrist, scaled by palm size.
                                    var heartScore = 0f
                                    if (pairs.size >= 21) {
                                        val palm = pairs[0]
                                        // palmSize is the distance from the wrist to the
                                        // middle-finger base (point 9). It is floored at 0.001 so
                                        // the division below never divides by zero.
                                        val palmSize = hypot((pairs[9].x() - palm.x()).toDouble(), (pairs[9].y() - palm.y()).toDouble()).toFloat()
                                            .coerceAtLeast(0.001f)
                                        var tipDistance = 0f
                                        val tips = listOf<Int>(4, 8, 12, 16, 20)
                                        for (tipIndex in tips) {
                                            val tip = pairs[tipIndex]
                                            tipDistance += hypot((tip.x() - palm.x()).toDouble(), (tip.y() - palm.y()).toDouble()).toFloat()
                                        }
                                        val openAverage = tipDistance / tips.size
                                        // Example: tips averaging 1.5 palm sizes from the wrist
                                        // give (1.5 - 0.6) / 1.0 = 0.9. The check at the end needs
                                        // more than 0.6, which means an average of more than 1.2
                                        // palm sizes. Results above 1 are clamped to 1.
                                        heartScore = (((openAverage / palmSize) - 0.60f) / 1.00f).coerceIn(0f, 1f)
                                    }

                                    openHand && heartScore > 0.60f
                                }

                                GuideAction.CLOSE_HAND -> {

                                    var closedHand = false

                                    val indexOpen  = GuideHandActionFragment.isFingerExtended(pairs, 8,  6)
                                    val middleOpen = GuideHandActionFragment.isFingerExtended(pairs, 12, 10)
                                    val ringOpen   = GuideHandActionFragment.isFingerExtended(pairs, 16, 14)
                                    val pinkyOpen  = GuideHandActionFragment.isFingerExtended(pairs, 20, 18)

                                    // All four fingers must be curled. The thumb is not checked.
                                    closedHand = !indexOpen && !middleOpen && !ringOpen && !pinkyOpen

                                    closedHand
                                }

                                GuideAction.RAPID_MOUTH -> {

                                    var openHand = false

                                    val indexOpen  = GuideHandActionFragment.isFingerExtended(pairs, 8,  6)
                                    val middleOpen = GuideHandActionFragment.isFingerExtended(pairs, 12, 10)
                                    val ringOpen   = GuideHandActionFragment.isFingerExtended(pairs, 16, 14)
                                    val pinkyOpen  = GuideHandActionFragment.isFingerExtended(pairs, 20, 18)

                                    // Index, middle and ring must be extended with the pinky
                                    // curled. The thumb is not checked.
                                    openHand = indexOpen && middleOpen && ringOpen && !pinkyOpen

                                    openHand

                                }

                                GuideAction.SWIPE_HAND -> {

                                    // During a hold the swipe needs a fixed swipeDistance of 1000.
                                    // Otherwise it needs the rect width times swipeFactor: a
                                    // 400-wide rect with factor 0.5 needs 200. In both cases
                                    // pendingAction must already be SWIPE_HAND.
                                    val distanceDone = if (fragment.waitingHold) fragment.swipeDistance >= 1000f else (rect != null && fragment.swipeDistance >= rect.width() * fragment.swipeFactor)
                                    fragment.pendingAction == GuideAction.SWIPE_HAND && distanceDone
                                }
                                GuideAction.PINCH -> {

                                    // PINCH = นิ้วโป้งชนนิ้วชี้ (pinch)
                                    // landmark[4] = ปลายนิ้วโป้ง (Thumb tip)
                                    // landmark[8] = ปลายนิ้วชี้  (Index tip)
                                    // ถ้านิ้วทั้งสองอยู่ใกล้กัน (ระยะ < PINCH_DIST_THRESHOLD) = pinch
                                    val PINCH_DIST_THRESHOLD = 0.05f  // ↓ เล็กลง = ต้องบีบใกล้มากขึ้น
                                    val thumbTip = pairs.getOrNull(4)
                                    val indexTip = pairs.getOrNull(8)
                                    // The distance uses normalized x and y only, ignoring z. A
                                    // larger PINCH_DIST_THRESHOLD therefore accepts fingers that
                                    // are further apart.
                                    thumbTip != null && indexTip != null &&
                                            hypot((thumbTip.x() - indexTip.x()).toDouble(), (thumbTip.y() - indexTip.y()).toDouble()).toFloat() < PINCH_DIST_THRESHOLD
                                }

                                GuideAction.FLICK -> {

                                    val indexOpen  = GuideHandActionFragment.isFingerExtended(pairs, 8,  6)
                                    val middleOpen = GuideHandActionFragment.isFingerExtended(pairs, 12, 10)
                                    val ringOpen   = GuideHandActionFragment.isFingerExtended(pairs, 16, 14)
                                    val pinkyOpen  = GuideHandActionFragment.isFingerExtended(pairs, 20, 18)

                                    // Only the index finger may be extended.
                                    indexOpen && !middleOpen && !ringOpen && !pinkyOpen
                                }

                                GuideAction.DOUBLE_TAP -> {

                                    val indexOpen  = GuideHandActionFragment.isFingerExtended(pairs, 8,  6)
                                    val middleOpen = GuideHandActionFragment.isFingerExtended(pairs, 12, 10)
                                    val ringOpen   = GuideHandActionFragment.isFingerExtended(pairs, 16, 14)
                                    val pinkyOpen  = GuideHandActionFragment.isFingerExtended(pairs, 20, 18)

                                    // Index and middle must be extended while ring and pinky are
                                    // curled.
                                    indexOpen && middleOpen && !ringOpen && !pinkyOpen
                                }

                                GuideAction.HEART_POSE -> {

                                    // No points are tested for the heart pose. It matches only
                                    // once pendingAction is HEART_POSE.
                                    fragment.pendingAction == GuideAction.HEART_POSE
                                }
                            }

                            // The hand must not be too large and its key points must lie inside the enlarged guide rect.
                            if (!fragment.waitingHold && rect != null) {
                                // Normalized points are scaled by previewView2's width and height
                                // so they can be compared with rect.
                                val pv2 = fragment.binding.previewView2

                                val imgWidth  = pv2.width
                                val imgHeight = pv2.height

                                // A swipe running longer than swipeTimeout is dropped by resetting
                                // its distance and start time, so a slow swipe must start over. A
                                // swipeStartTime of 0 means no swipe is being timed.
                                if (action == GuideAction.SWIPE_HAND &&
                                    System.currentTimeMillis() - fragment.swipeStartTime > fragment.swipeTimeout &&
                                    fragment.swipeStartTime > 0) {
                                    fragment.swipeDistance = 0f
                                    fragment.swipeStartTime = 0L
                                }

                                if (!handGesture) {
                                    if (fragment.pendingAction == action) fragment.setHandState(HandGuideState.HAND_DETECTED) else fragment.setHandState(HandGuideState.HAND_DETECTED)
                                } else {
                                    // Indices 1 to the last point, that is every point except the
                                    // wrist, build the hand's bounding box.
                                    val pointCloud = if (pairs.isNotEmpty()) (1 until pairs.size).toList() else emptyList()

                                    var handSize = 0f
                                    if (pairs.isNotEmpty() && pointCloud.isNotEmpty()) {
                                        var maxX = Float.MIN_VALUE
                                        var maxY = Float.MIN_VALUE
                                        var minX = Float.MAX_VALUE
                                        var minY = Float.MAX_VALUE

                                        for (i in pointCloud) {
                                            val lm = pairs[i]
                                            val x1 = lm.x() * imgWidth
                                            val y = lm.y() * imgHeight

                                            minX = min(minX, x1)
                                            maxX = max(maxX, x1)
                                            minY = min(minY, y)
                                            maxY = max(maxY, y)
                                        }

                                        val handWidth = maxX - minX
                                        // handSize is the larger side of the box in pixels. For
                                        // example, a box 300 wide and 450 high gives 450.
                                        handSize = max(handWidth, maxY - minY)
                                    }

                                    // A hand at least 1.4 times the rect width is rejected and
                                    // stays at HAND_DETECTED. A 300-wide rect rejects a handSize
                                    // of 420 or more.
                                    if (handSize >= rect.width() * 1.4f) {
                                        fragment.setHandState(HandGuideState.HAND_DETECTED)
                                    } else {
                                        // The wrist, the four finger bases, the middle joints and
                                        // the tips from index to pinky must all be inside the
                                        // zone. No thumb point is checked.
                                        val keyPoints = listOfNotNull(
                                            pairs.getOrNull(0), pairs.getOrNull(5), pairs.getOrNull(9), pairs.getOrNull(13),
                                            pairs.getOrNull(17), pairs.getOrNull(6), pairs.getOrNull(10), pairs.getOrNull(14),
                                            pairs.getOrNull(18), pairs.getOrNull(8), pairs.getOrNull(12), pairs.getOrNull(16),
                                            pairs.getOrNull(20)
                                        )
                                        // The negative tolerance grows the rect by 20% of its
                                        // width on every side. A rect from (100,100) to (400,500)
                                        // becomes (40,40) to (460,560).
                                        val tolerance = -(rect.width() * 0.2f)
                                        val safeZone = RectF(rect.left + tolerance, rect.top + tolerance, rect.right - tolerance, rect.bottom - tolerance)

                                        val insideSafeZone = keyPoints.all { lm ->
                                            safeZone.contains(lm.x() * imgWidth, lm.y() * imgHeight)
                                        }

                                        // Once the state is SUCCESS it is left alone whether the
                                        // hand is inside or outside, so later frames can't undo
                                        // it.
                                        if (!insideSafeZone) {
                                            if (fragment.handState != HandGuideState.SUCCESS) fragment.setHandState(HandGuideState.HAND_DETECTED)
                                        } else {

                                            if (fragment.handState != HandGuideState.SUCCESS) {

                                                // A step can't succeed until successHoldMillis have
                                                // passed since stepStartTime, which
                                                // GuideStepRunnable resets on each new step. An
                                                // earlier match shows HAND_DETECTED and returns.
                                                if (System.currentTimeMillis() - fragment.stepStartTime < fragment.successHoldMillis) {

                                                    fragment.setHandState(HandGuideState.HAND_DETECTED)
                                                    return
                                                }

                                                // Open, close, pinch and heart pose each queue their
                                                // own event task on the GL thread and call
                                                // beginAction. The swipe clears its tracking. Rapid
                                                // mouth, flick and double tap add nothing.
                                                // onStepSuccess follows for every action.
                                                when (action) {

                                                    GuideAction.OPEN_HAND -> {
                                                        fragment.binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 20))
                                                        fragment.beginAction(GuideAction.OPEN_HAND)
                                                    }

                                                    GuideAction.CLOSE_HAND -> {

                                                        fragment.binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 21))
                                                        fragment.beginAction(GuideAction.CLOSE_HAND)
                                                    }

                                                    GuideAction.RAPID_MOUTH -> {}

                                                    GuideAction.SWIPE_HAND -> {
                                                        fragment.swipeDistance = 0f
                                                        fragment.swipeStartTime = 0L
                                                    }

                                                    GuideAction.PINCH -> {
                                                        fragment.binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 22))
                                                        fragment.beginAction(GuideAction.PINCH)
                                                    }

                                                    GuideAction.FLICK -> {}
                                                    GuideAction.DOUBLE_TAP -> {}

                                                    GuideAction.HEART_POSE -> {
                                                        fragment.binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 23))
                                                        fragment.beginAction(GuideAction.HEART_POSE)
                                                    }
                                                }

                                                fragment.onStepSuccess()
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                }
            }
        } else {
            // With no hand, currentLandmarks is cleared, and the state becomes NO_HAND while steps
            // remain.
            fragment.currentLandmarks = null
            if (fragment.stepIndex < fragment.steps.size) {
                fragment.setHandState(HandGuideState.NO_HAND)
            }
            // Losing the hand during a heart pose hold also queues an event task on the GL thread.
            if (fragment.waitingHold && fragment.currentAction == GuideAction.HEART_POSE) {
                binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 18))
            }
        }
    }
}
