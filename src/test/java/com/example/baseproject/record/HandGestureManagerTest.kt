/*
 * Drives a real HandGestureManager end to end. Each test's landmarks go through GestureFeed into
 * the result route of the shared hand landmarker, and a Recorder logs the listener calls by name
 * so the test can compare the whole sequence. setUp must attach the listener and wait for the
 * landmarker hand-over before any send. tearDown waits for the landmarker to close, so the next
 * test starts with none. Several gestures keep state across frames, so the order and timing of
 * sends matter.
 */
package com.example.baseproject.record

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.example.baseproject.record.Hands.fist
import com.example.baseproject.record.Hands.hand
import com.example.baseproject.record.Hands.heart
import com.example.baseproject.record.Hands.open
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class HandGestureManagerTest {
    private lateinit var manager: HandGestureManager
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * log.
     */
    private val events = Recorder()

    @Before
    fun setUp() {
        manager = HandGestureManager(ApplicationProvider.getApplicationContext())
        manager.setEventListener(events)
        // Without this wait, GestureFeed.send finds no route and fails its check.
        GestureFeed.awaitSharedLandmarker(manager)
    }

    @After
    fun tearDown() = GestureFeed.release(manager)

    @Test
    fun landmarksFromTheLandmarkerBecomeGestureEvents() {
        GestureFeed.send(listOf(open()))
        GestureFeed.send(listOf(fist()))
        GestureFeed.send(heart())
        // Three frames give three events in order: an open hand, a fist, then the two-hand heart.
        assertEquals(listOf("handOpened", "handClosed", "heart:true"), events.names())
    }

    @Test
    fun anOpenHandMovingAlongXIsASwipe() {
        // The first open frame reports handOpened and sets the baseline; the later frames only
        // move along x.
        GestureFeed.send(listOf(open(0.00f)))
        GestureFeed.send(listOf(open(0.05f)))
        GestureFeed.send(listOf(open(0.00f)))
        GestureFeed.send(listOf(open(-0.10f)))
        // Growing x is reported as a swipe left (the preview is mirrored), shrinking x as right.
        assertEquals(listOf("handOpened", "swipeLeft", "swipeRight", "swipeRight"), events.names())
        // The progress is the smoothed move in thousandths of the frame width, above a deadzone of 1.
        assertTrue(events.valuesOf("swipe").all { it > 1f })
    }

    @Test
    fun fingerCountsFireOnlyWhenTheStateChanges() {
        GestureFeed.send(listOf(hand(true, false, false, false)))
        // The repeated one-finger frame adds no second oneFinger.
        GestureFeed.send(listOf(hand(true, false, false, false)))
        GestureFeed.send(listOf(hand(true, true, false, false)))
        GestureFeed.send(listOf(hand(true, true, true, false)))
        // A lost hand resets the state, so the same pose reports again.
        GestureFeed.send(emptyList())
        // After the empty frame, the same three-finger pose counts as new.
        GestureFeed.send(listOf(hand(true, true, true, false)))
        assertEquals(listOf("oneFinger", "twoFingers", "threeFingers", "threeFingers"), events.names())
    }

    @Test
    fun aPinchPicksUntilTheFingersPartAgain() {
        // The thumb tip at (0.44, 0.48) is 0.01 from the index tip at (0.44, 0.47), which is a
        // pinch. In the next frame the thumb at y 0.52 leaves a 0.05 gap, below the 0.055 release
        // distance that HandSwipeDetector is tested with.
        val pinch = hand(true, true, true, true, overrides = mapOf(4 to (0.44f to 0.48f)))
        GestureFeed.send(listOf(pinch))
        // While picking, other gestures are ignored: a thumb still near the index tip keeps the pick.
        GestureFeed.send(listOf(hand(true, false, false, false, overrides = mapOf(4 to (0.44f to 0.52f)))))
        Thread.sleep(70) // the pinch state holds for 60 ms
        // open() puts the thumb tip back at (0.30, 0.68), about 0.25 from the index tip, so the
        // pick ends.
        GestureFeed.send(listOf(open()))
        assertEquals(listOf("pickImage", "unPickImage"), events.names())
    }

    @Test
    fun aFistPushedTowardsTheCameraIsReported() {
        // Only z changes, and every landmark of the fist gets the same depth.
        fun fistAt(z: Float) = fist().map { NormalizedLandmark(it.x(), it.y(), z) }
        GestureFeed.send(listOf(fistAt(0f)))
        GestureFeed.send(listOf(fistAt(-0.02f)))
        // The first fist reports handClosed; a z drop of 0.02 on the next frame reports closer.
        assertEquals(listOf("handClosed", "closer"), events.names())
    }

    @Test
    fun aHandTooShortForAllLandmarksIsIgnored() {
        GestureFeed.send(listOf(open().take(20)))
        // ClosedHandDetector alone reads such a hand as closed, yet the manager reports nothing
        // for it.
        assertEquals(emptyList<String>(), events.names())
    }

    @Test
    fun theNarutoTargetSignFiresOnlyItsOwnCallback() {
        // Monkey: both hands fully open with their middle knuckles together.
        // Thumbs raised above the index tips, so the two hands don't make a heart.
        val thumbUp = mapOf(4 to (0.30f to 0.40f))
        // With dx of ±0.05, the thumb tips land at (0.25, 0.40) and (0.35, 0.40), against index
        // tips at y 0.47.
        val monkey = listOf(hand(true, true, true, true, -0.05f, thumbUp), hand(true, true, true, true, 0.05f, thumbUp))
        GestureFeed.send(monkey)
        // No target sign is set yet, so the pose calls no naruto callback.
        assertEquals(emptyList<String>(), events.names().filter { it.startsWith("naruto") })
        // With MONKEY as the target, the same frame calls onNarutoMonkey.
        manager.setTargetNarutoSign("MONKEY")
        GestureFeed.send(monkey)
        // Once the target is dog, the monkey pose calls nothing again, which leaves one
        // narutoMonkey in all.
        manager.setTargetNarutoSign("dog")
        GestureFeed.send(monkey)
        assertEquals(listOf("narutoMonkey"), events.names().filter { it.startsWith("naruto") })
    }

    /**
     * Records each listener call as a name with a value; only the swipe callbacks keep their
     * progress, and every other call logs 0.
     */
    class Recorder : HandGestureManager.GestureEventListener {
        private val log = ArrayList<Pair<String, Float>>()
        // Second-hand open/close reports are left out: every two-hand pose also yields one.
        fun names() = log.map { it.first }.filter { !it.startsWith("hand2") }
        /**
         * The prefix "swipe" matches both swipeLeft and swipeRight.
         */
        fun valuesOf(prefix: String) = log.filter { it.first.startsWith(prefix) }.map { it.second }
        private fun add(name: String, value: Float = 0f) { log += name to value }
        override fun onSwipeLeft(progress: Float) = add("swipeLeft", progress)
        override fun onSwipeRight(progress: Float) = add("swipeRight", progress)
        override fun onOneFinger() = add("oneFinger")
        override fun onTwoFingers() = add("twoFingers")
        override fun onThreeFingers() = add("threeFingers")
        override fun onHandOpened(progress: Float) = add("handOpened")
        override fun onHandClosed(progress: Float) = add("handClosed")
        override fun onPalmUp() = add("palmUp")
        override fun onPalmDown() = add("palmDown")
        override fun onPickImage() = add("pickImage")
        override fun onUnPickImage() = add("unPickImage")
        override fun onHeartDetected(value: Boolean) = add("heart:$value")
        override fun onHandCircle() = add("circle")
        override fun onRotateLeft(speed: Float) = add("rotateLeft")
        override fun onRotateRight(speed: Float) = add("rotateRight")
        override fun onIndexAndMiddleFingersCross() = add("cross")
        override fun onCloserClosedHand(speed: Float) = add("closer")
        override fun onFarAwayClosedHand(speed: Float) = add("farAway")
        override fun onNarutoRat() = add("narutoRat")
        override fun onNarutoOx() = add("narutoOx")
        override fun onNarutoTiger() = add("narutoTiger")
        override fun onNarutoRabbit() = add("narutoRabbit")
        override fun onNarutoDragon() = add("narutoDragon")
        override fun onNarutoSnake() = add("narutoSnake")
        override fun onNarutoHorse() = add("narutoHorse")
        override fun onNarutoSheep() = add("narutoSheep")
        override fun onNarutoMonkey() = add("narutoMonkey")
        override fun onNarutoRooster() = add("narutoRooster")
        override fun onNarutoDog() = add("narutoDog")
        override fun onNarutoBoar() = add("narutoBoar")
        override fun onHand2Opened(progress: Float) = add("hand2Opened")
        override fun onHand2Closed(progress: Float) = add("hand2Closed")
    }
}
