/*
 * Feeds synthetic hands and gesture callbacks to the charge-beam, circle-run, couple-ring,
 * gift-card and magic-circle renderers, and reads their private state through reflection after
 * each step. Every hand is 21 landmarks stacked on a single point, so only a hand's position and
 * the number of hands vary. Each test builds a fresh renderer and steps it in order, because later
 * calls depend on the phase or state that earlier ones left.
 */
package com.example.baseproject.render

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.rederer.ChargeBeamRenderer
import com.example.baseproject.presentation.template_record.rederer.CircleRunRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.CoupleRingRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftParticleRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.MagicCircleSparkRenderer
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Hand landmarks and gestures move the beam, ring and gift renderers through their states. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class RingAndBeamRendererTest {
    /**
     * The application context handed to each renderer's constructor.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * This reads a field declared on the object's own class only, so an inherited field throws
     * NoSuchFieldException.
     */
    private fun Any.field(name: String): Any? =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** A hand of 21 landmarks, all at (x, y). */
    private fun hand(x: Float, y: Float) = MutableList(21) { NormalizedLandmark(x, y, 0f) }

    @Test
    fun palmsTogetherChargeTheBeamAndPullingThemApartReleasesItOnce() {
        val renderer = ChargeBeamRenderer(context)
        // Counts the release callback's calls, so the test can show that one release happens
        // across several frames.
        var released = 0
        renderer.releaseCallback = { released++ }
        // Hands 0.1 apart put the beam into CHARGING.
        renderer.onHandLandmarks(mutableListOf(hand(0.45f, 0.5f), hand(0.55f, 0.5f)))
        assertEquals("CHARGING", renderer.field("phase").toString())
        // 0.26 apart is inside the dead band: still charging.
        renderer.onHandLandmarks(mutableListOf(hand(0.37f, 0.5f), hand(0.63f, 0.5f)))
        assertEquals("CHARGING", renderer.field("phase").toString())
        assertEquals(0, released)
        // At 0.4 apart the hands pass the dead band and the phase switches to RELEASING.
        renderer.onHandLandmarks(mutableListOf(hand(0.3f, 0.5f), hand(0.7f, 0.5f)))
        assertEquals("RELEASING", renderer.field("phase").toString())
        // Losing a hand while releasing releases nothing more.
        renderer.onHandLandmarks(mutableListOf(hand(0.5f, 0.5f)))
        // The count is 1: the switch to RELEASING released once, and the one-hand frame added
        // nothing.
        assertEquals(1, released)
    }

    @Test
    fun circleRunFollowsTheMirroredPalmCentreOfTheFirstHand() {
        val renderer = CircleRunRenderer(context)
        // All 21 landmarks sit at (0.75, 0.25), so any average over them is that same point. The
        // target this gives is (0.5, 0.5).
        renderer.onHandLandmarks(listOf(hand(0.75f, 0.25f)))
        assertTrue(renderer.field("hasTarget") as Boolean)
        assertEquals(0.5f, renderer.field("targetX") as Float, 1e-4f)
        assertEquals(0.5f, renderer.field("targetY") as Float, 1e-4f)
        // A hand too short to read landmark 17 is no target.
        renderer.onHandLandmarks(listOf(hand(0.5f, 0.5f).subList(0, 17)))
        // With only 17 landmarks, index 17 is out of range and hasTarget is cleared.
        assertFalse(renderer.field("hasTarget") as Boolean)
    }

    @Test
    fun coupleRingOpensOnlyOnAConfidentHandAndPicksNothingWithoutPhotos() {
        // Built with no photos, so a pick has nothing to choose.
        val renderer = CoupleRingRenderer(context, emptyList())
        // An opening with confidence 0.5 leaves the state at 0, while 0.9 below moves it to 1.
        renderer.onHandOpened(0.5f)
        assertEquals(0, renderer.field("state"))
        renderer.onHandOpened(0.9f)
        assertEquals(1, renderer.field("state"))
        // With no photos the pick leaves the state at 1.
        renderer.onPickImage()
        assertEquals(1, renderer.field("state"))
        // One finger moves the state to 3, and the reset after it moves it to 6.
        renderer.onOneFinger()
        assertEquals(3, renderer.field("state"))
        renderer.onGestureReset()
        assertEquals(6, renderer.field("state"))
    }

    @Test
    fun giftPickBringsTheNearestCardForwardAndUnpickKeepsIt() {
        val renderer = GiftParticleRenderer(context, emptyList())
        @Suppress("UNCHECKED_CAST")
        val cards = renderer.field("photoCards") as ArrayList<GiftRenderer.PhotoCard>
        cards.add(GiftRenderer.PhotoCard(0f, 24f, 0f, 0f, 0f, 1, 1f))
        cards.add(GiftRenderer.PhotoCard(0f, 0f, 0f, 24f, 0f, 2, 1f))
        renderer.onPickImage()
        assertEquals("a pick needs the open hand first", -1, renderer.field("selectedCardIndex"))
        // The open hand comes first; the earlier pick without it left the selection at -1.
        renderer.onHandOpened(0.9f)
        renderer.onPickImage()
        // The pick chooses index 1, the second card, and sets gestureState to 2.
        assertEquals(1, renderer.field("selectedCardIndex"))
        assertEquals(2, renderer.field("gestureState"))
        // Unpicking returns gestureState to 1 but keeps the selection. Only the loss of all hands
        // below clears it to -1.
        renderer.onUnPickImage()
        assertEquals(1, renderer.field("gestureState"))
        assertEquals(1, renderer.field("selectedCardIndex"))
        renderer.onNoHands()
        assertEquals(-1, renderer.field("selectedCardIndex"))
    }

    @Test
    fun aHandTurningRoundTheMagicCircleSetsItSpinningAndLeavingFadesIt() {
        val renderer = MagicCircleSparkRenderer(context)
        // One hand puts the circle into DRAWING.
        renderer.onHandCountChanged(1)
        assertEquals("DRAWING", renderer.field("state").toString())
        // A quarter turn clockwise round the centre (top, then right) passes the 0.15 threshold.
        renderer.onPanMoved(0.5f, 0.25f)
        renderer.onPanMoved(0.75f, 0.5f)
        // The turn starts the sparks, ends tracking and sets the spin direction to exactly 1.
        assertTrue(renderer.field("sparksActive") as Boolean)
        assertFalse(renderer.field("isTracking") as Boolean)
        assertEquals(1f, renderer.field("spinDirection") as Float, 0f)
        // With no hands, the circle moves to FADING_OUT.
        renderer.onHandCountChanged(0)
        assertEquals("FADING_OUT", renderer.field("state").toString())
        // A hand coming back during the fade restores the whole circle.
        renderer.onHandCountChanged(1)
        assertEquals("COMPLETE", renderer.field("state").toString())
    }
}
