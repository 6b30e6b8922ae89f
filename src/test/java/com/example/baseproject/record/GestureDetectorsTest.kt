/*
 * Checks each hand-gesture detector on its own, feeding it landmark lists built by Hands instead
 * of camera frames and asserting the GestureEvent, count or null it returns. Most detectors are
 * judged one call at a time. HandSwipeDetector and HandCircleDetector carry state from one detect
 * call to the next, so those tests build a fresh detector and depend on the order of their calls.
 * Landmark indices follow Hands: 4 is the thumb tip, 8 the index tip and 9 the middle knuckle, and
 * each frame is a list of hands.
 */
package com.example.baseproject.record

import android.app.Application
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.hand_gusture.GestureEvent
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.ClosedHandDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.FingerCountUtils
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.HandCircleDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.HandSwipeDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.HeartPoseDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.OneFingerDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.OpenHandDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.ThreeFingersDetector
import com.example.baseproject.presentation.template_record.hand_gusture.detectors.TwoFingersDetector
import com.example.baseproject.record.Hands.fist
import com.example.baseproject.record.Hands.hand
import com.example.baseproject.record.Hands.heart
import com.example.baseproject.record.Hands.open
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlin.math.cos
import kotlin.math.sin

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class GestureDetectorsTest {

    @Test
    fun fingerCountingCountsIndexMiddleAndRingOnly() {
        // Index, middle and ring are raised in turn to give 1 to 3, and the pinky stays curled in
        // all three.
        assertEquals(1, FingerCountUtils.countExtendedFingersOneToThree(hand(true, false, false, false)))
        assertEquals(2, FingerCountUtils.countExtendedFingersOneToThree(hand(true, true, false, false)))
        assertEquals(3, FingerCountUtils.countExtendedFingersOneToThree(hand(true, true, true, false)))
        // A raised pinky disqualifies the pose; no raised finger is -1 too; a short hand is 0.
        assertEquals(-1, FingerCountUtils.countExtendedFingersOneToThree(hand(true, false, false, true)))
        assertEquals(-1, FingerCountUtils.countExtendedFingersOneToThree(fist()))
        // take(20) drops the last landmark, the pinky tip, so the hand is one point short of 21.
        assertEquals(0, FingerCountUtils.countExtendedFingersOneToThree(open().take(20)))
    }

    @Test
    fun aFingerCountsOnlyWhenItsTipClearsTheScaledMargin() {
        // Wrist to middle knuckle is 0.15 high, so the margin is 0.25 x 0.15 = 0.0375.
        val justBelow = hand(false, false, false, false, overrides = mapOf(8 to (0.44f to 0.60f - 0.03f)))
        val justAbove = hand(false, false, false, false, overrides = mapOf(8 to (0.44f to 0.60f - 0.045f)))
        // Hands puts the curled index's next joint at y 0.60, so these tips sit 0.03 and 0.045
        // above it, on either side of the 0.0375 margin.
        assertEquals(-1, FingerCountUtils.countExtendedFingersOneToThree(justBelow))
        assertEquals(1, FingerCountUtils.countExtendedFingersOneToThree(justAbove))
        // A flat hand floors the scale at 0.05: a margin of 0.0125.
        val flat = hand(false, false, false, false, overrides = mapOf(9 to (0.50f to 0.80f), 8 to (0.44f to 0.60f - 0.02f)))
        // Override 9 puts the middle knuckle on the wrist, so the hand has no height, and a tip
        // 0.02 above y 0.60 still clears 0.0125.
        assertEquals(1, FingerCountUtils.countExtendedFingersOneToThree(flat))
    }

    @Test
    fun fingerDetectorsJudgeExactlyOneHand() {
        val two = hand(true, true, false, false)
        assertEquals(GestureEvent.OneFinger(), OneFingerDetector().detect(listOf(hand(true, false, false, false))))
        assertEquals(GestureEvent.TwoFingers(), TwoFingersDetector().detect(listOf(two)))
        assertEquals(GestureEvent.ThreeFingers(), ThreeFingersDetector().detect(listOf(hand(true, true, true, false))))
        // Two hands fail even when each alone would count, as do no hands and a single hand with a
        // different count.
        assertNull(TwoFingersDetector().detect(listOf(two, two)))
        assertNull(OneFingerDetector().detect(emptyList()))
        assertNull(ThreeFingersDetector().detect(listOf(two)))
    }

    @Test
    fun openAndClosedHandsAreJudgedByTheirOpenRatio() {
        // A fully open hand reports an open ratio of exactly 1.
        assertEquals(GestureEvent.HandOpened(1f), OpenHandDetector().detect(listOf(open())))
        assertNull(OpenHandDetector().detect(listOf(fist())))
        // One to three of index, middle and ring up is a finger count, never an open hand.
        assertNull(OpenHandDetector().detect(listOf(hand(true, true, true, false))))
        assertNull(OpenHandDetector().detect(listOf(open(), open())))

        val closed = ClosedHandDetector().detect(listOf(fist())) as GestureEvent.HandClosed
        assertTrue(closed.openRatio < 0.7f)
        assertNull(ClosedHandDetector().detect(listOf(open())))
        // A hand missing landmarks scores 0 and reads as closed.
        assertEquals(GestureEvent.HandClosed(0f), ClosedHandDetector().detect(listOf(open().take(20))))
        // With the threshold lowered to 0.3, the same fist no longer counts as closed.
        assertNull(ClosedHandDetector(threshold = 0.3f).detect(listOf(fist())))
    }

    @Test
    fun aHeartNeedsThumbsAndIndexTipsCloseRelativeToTheWrists() {
        // After the dx shift, heart() puts the index tips at x 0.50 and 0.51 and the thumb tips at
        // the same x, with the thumbs lower (y 0.62) than the index tips (y 0.45).
        assertEquals(GestureEvent.HeartDetected(true), HeartPoseDetector().detect(heart()))
        // Shifted by 0.2 each way, these open hands put their index tips at x 0.24 and 0.64, far
        // apart.
        assertNull(HeartPoseDetector().detect(listOf(open(-0.2f), open(0.2f))))
        // take(1) leaves a single hand, which can't form a heart.
        assertNull(HeartPoseDetector().detect(heart().take(1)))
        // Wrists on top of each other can't be measured against.
        assertNull(HeartPoseDetector().detect(listOf(open(), open())))
    }

    @Test
    fun swipesFollowTheSmoothedIndexTip() {
        val detector = HandSwipeDetector()
        assertNull(detector.detect(listOf(open(0f)))) // the first frame only sets the baseline
        val right = detector.detect(listOf(open(0.05f))) as GestureEvent.SwipeRight
        // 0.2 of the 0.05 step, scaled by 1500.
        assertEquals(15f, right.distancePixel, 0.01f)
        // Jumping to -0.1, behind the smoothed position, turns the direction into SwipeLeft.
        assertTrue(detector.detect(listOf(open(-0.1f))) is GestureEvent.SwipeLeft)
        // A move of 0.002 or less is below the threshold.
        val still = HandSwipeDetector()
        still.detect(listOf(open(0f)))
        // 0.2 of the 0.005 step is 0.001, which is inside that threshold.
        assertNull(still.detect(listOf(open(0.005f))))
        // A closed hand doesn't swipe.
        assertNull(still.detect(listOf(fist(0.2f))))
    }

    @Test
    fun aPinchPicksAndReleasesWithHysteresis() {
        val detector = HandSwipeDetector()
        // Only the thumb tip moves: it sits gap below the index tip at (0.44, 0.47), so gap is the
        // distance between the two tips.
        fun pinch(gap: Float) = listOf(hand(true, true, true, true, overrides = mapOf(4 to (0.44f to 0.47f + gap))))
        // A gap of 0.03 is close enough to start a pick.
        assertEquals(GestureEvent.PickImage, detector.detect(pinch(0.03f)))
        assertNull(detector.detect(pinch(0.045f))) // between 0.035 and 0.055: still picked
        // Up to two frames without a single hand keep the pick.
        assertNull(detector.detect(emptyList()))
        assertNull(detector.detect(emptyList()))
        // A gap of 0.06 is past 0.055, so the pick ends.
        assertEquals(GestureEvent.UnPickImage, detector.detect(pinch(0.06f)))

        assertEquals(GestureEvent.PickImage, detector.detect(pinch(0.03f)))
        repeat(3) { detector.detect(emptyList()) } // the third missing frame drops the pick
        // The pick is already dropped, so parting the fingers has nothing to release.
        assertNull(detector.detect(pinch(0.06f)))
    }

    @Test
    fun aCircleNeedsHalfATurnOverAWideEnoughPath() {
        // Places the index tip at angle t on a circle of radius r around (0.5, 0.5), rebuilding
        // each landmark from its x, y and z.
        fun tip(t: Double, r: Float) = listOf(
            hand(true, false, false, false, overrides = mapOf(8 to (0.5f + r * cos(t).toFloat() to 0.5f + r * sin(t).toFloat())))
                .map { NormalizedLandmark(it.x(), it.y(), it.z()) }
        )
        val detector = HandCircleDetector()
        // Twenty frames 0.4 rad apart sweep 7.6 rad, more than a full turn, yet only one circle
        // event comes out.
        val events = (0 until 20).map { detector.detect(tip(it * 0.4, 0.1f)) }
        // Angles grow with y pointing down: clockwise on screen.
        assertEquals(GestureEvent.HandCircle(isClockwise = true), events.filterNotNull().single())
        // During the 1 s cooldown nothing is traced.
        assertNull((0 until 20).map { detector.detect(tip(-it * 0.4, 0.1f)) }.firstOrNull { it != null })

        val small = HandCircleDetector()
        // The same sweep with a radius of 0.04 reports nothing.
        assertNull((0 until 20).map { small.detect(tip(it * 0.4, 0.04f)) }.firstOrNull { it != null })
    }
}
