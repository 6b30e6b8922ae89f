package com.example.baseproject.render

import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.content.Context
import app.core.FireworkRenderer
import app.core.HeartGestureRenderer
import app.core.MonsterRenderer
import app.core.NarutoFireBreathRenderer
import com.example.baseproject.AppTestRunner
import com.example.baseproject.record.Hands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Gestures and landmarks handed to a template renderer change its state as its code says. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class RendererGestureTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun Any.float(name: String): Float =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.getFloat(this)

    private fun Any.bool(name: String): Boolean =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.getBoolean(this)

    @Test
    fun closedHandGrowsAndShrinksTheMonsterWithinItsLimits() {
        val renderer = MonsterRenderer(context)
        renderer.onCloserClosedHand(0.2f)
        assertEquals(0.72f, renderer.float("targetScale"), 1e-4f)
        renderer.onCloserClosedHand(5f)
        assertEquals(1.0f, renderer.float("targetScale"), 1e-4f)
        renderer.onFarAwayClosedHand(5f)
        assertEquals(0.46f, renderer.float("targetScale"), 1e-4f)
    }

    @Test
    fun panMovesTheMonsterTargetMirroredAndKeepsItOnScreen() {
        val renderer = MonsterRenderer(context)
        // x 0.75 in the image is left of centre on the mirrored screen: -(0.75 * 2 - 1) = -0.5.
        renderer.onPanMoved(0.75f, 0.5f)
        assertEquals(-0.5f, renderer.float("targetX"), 1e-4f)
        assertEquals(0f, renderer.float("targetY"), 1e-4f)
        // The image corner would put it off screen: kept where the 0.62-scaled sprite still fits.
        renderer.onPanMoved(0f, 0f)
        assertEquals(1f - 0.8f * 0.62f / 2f, renderer.float("targetX"), 1e-4f)
        assertEquals(1f - 1.2f * 0.62f / 2f, renderer.float("targetY"), 1e-4f)
    }

    @Test
    fun openingTheMouthFiresOncePerArmingAndScalesTheFire() {
        val renderer = NarutoFireBreathRenderer(context)
        var fired = 0
        renderer.onFinished = { fired++ }
        fun face(lipGap: Float): List<List<FloatArray>> = listOf(
            List(264) { i ->
                when (i) {
                    13 -> floatArrayOf(0.5f, 0.6f)
                    14 -> floatArrayOf(0.5f, 0.6f + lipGap)
                    else -> floatArrayOf(0.5f, 0.5f)
                }
            }
        )
        renderer.onFaces(face(0.035f))
        assertEquals(1, fired)
        assertTrue(renderer.bool("isMouthOpen"))
        assertEquals(0.3f + 1.7f * 0.5f, renderer.float("fireScale"), 1e-4f)
        renderer.onFaces(face(0.06f))
        assertEquals("still open: no second call", 1, fired)
        renderer.onFaces(face(0.005f))
        renderer.onFaces(face(0.03f))
        assertEquals("a new opening before the record screen re-arms: no call", 1, fired)
        renderer.isTriggered = false
        renderer.onFaces(face(0.005f))
        renderer.onFaces(face(0.03f))
        assertEquals(2, fired)
        // The face leaving resets the mouth, so its return with the mouth open fires again.
        renderer.isTriggered = false
        renderer.onFaces(emptyList<Any>())
        renderer.onFaces(face(0.03f))
        assertEquals(3, fired)
    }

    @Test
    fun aFireworkTrailBurnsAwayToItsLastPoint() {
        val renderer = FireworkRenderer(context)
        // The index finger up, the other fingers and the thumb folded: each frame adds a point.
        val drawing = Hands.hand(true, false, false, false, overrides = mapOf(4 to (0.45f to 0.70f)))
        renderer.onHandLandmarks(listOf(drawing))
        repeat(10) { renderer.onDrawFrame(null) }
        // A fist ends the trail, which then burns two points a wave until none is left.
        renderer.onHandLandmarks(listOf(Hands.fist()))
        repeat(60) { renderer.onDrawFrame(null) }
        val trails = FireworkRenderer::class.java.getDeclaredField("trails")
            .apply { isAccessible = true }.get(renderer) as List<*>
        assertTrue("no trail segment is left on screen", trails.isEmpty())
    }

    @Test
    fun rightSwipesSpeedTheHeartRingUpLikeLeftOnes() {
        val renderer = HeartGestureRenderer(context, emptyList())
        // Open hand (mode 1): each swipe of 20 adds 0.6 to the spin, up to 1.5 as for left swipes.
        renderer.onSwipeRight(20f)
        renderer.onSwipeRight(20f)
        assertEquals(1.2f, renderer.float("swipeVelocity"), 1e-4f)
        renderer.onSwipeRight(20f)
        assertEquals(1.5f, renderer.float("swipeVelocity"), 1e-4f)
    }
}
