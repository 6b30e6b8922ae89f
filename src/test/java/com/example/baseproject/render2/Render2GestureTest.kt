/*
 * Calls gesture and trigger methods on the flower-trail, fire-hand and smoke renderers, and reads
 * or writes their private fields through reflection. Unlike the helpers in the other tests, field
 * returns the accessible Field itself. This lets a test seed a value with setFloat before the call
 * under test, as the halfWidth and startTime steps do, and then check whether that call changed
 * it.
 */
package com.example.baseproject.render2

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.FireHandRenderer
import app.core.FlowerVfxRenderer
import app.core.SmokeRenderer
import com.example.baseproject.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Gestures and triggers handed to the flower-trail, fire-hand and smoke renderers change their state as their code says. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class Render2GestureTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Returns the Field rather than its value, so callers can both read it with getFloat or
     * getBoolean and write it with setFloat.
     */
    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
    private fun Any.float(name: String): Float = field(name).getFloat(this)
    private fun Any.bool(name: String): Boolean = field(name).getBoolean(this)

    @Test
    fun flowerTrailSnapsToTheFirstHandSampleThenOnlyMovesItsTargetAndResetsWhenTheHandLeaves() {
        val renderer = FlowerVfxRenderer(context)
        // halfWidth is seeded before any pan, because the x mapping checked below scales by it.
        renderer.field("halfWidth").setFloat(renderer, 0.5f)
        // x 0.75 maps to (0.75 - 0.5) * 2 * 0.5 = 0.25; y 0.25 maps to -(-0.5) * 1 = 0.5 (y flipped).
        renderer.onPanMoved(0.75f, 0.25f)
        // The first sample places the current position directly on the mapped point.
        assertEquals(0.25f, renderer.float("currentX"), 1e-5f)
        assertEquals(0.5f, renderer.float("currentY"), 1e-5f)
        // The next sample moves the target only; x -0.1 (-0.6) is held 10% past the left edge (-0.55).
        renderer.onPanMoved(-0.1f, 0.5f)
        assertEquals(0.25f, renderer.float("currentX"), 1e-5f)
        assertEquals(-0.55f, renderer.float("targetX"), 1e-5f)
        // y 0.5 is the middle of the image, so the target y is 0.
        assertEquals(0f, renderer.float("targetY"), 1e-5f)
        // With no hands, handActive is cleared and both the current and target positions are
        // zeroed.
        renderer.onHandCountChanged(0)
        assertFalse(renderer.bool("handActive"))
        assertEquals(0f, renderer.float("currentX"), 0f)
        assertEquals(0f, renderer.float("targetX"), 0f)
    }

    @Test
    fun oneFingerThinsTheFireHandAndAnyOtherHandPoseRestoresIt() {
        val renderer = FireHandRenderer(context)
        // One finger turns sparse mode on. Two fingers, and separately a gesture reset, turn it
        // off again.
        renderer.onOneFinger()
        assertTrue(renderer.bool("sparseMode"))
        renderer.onTwoFingers()
        assertFalse(renderer.bool("sparseMode"))
        renderer.onOneFinger()
        renderer.onGestureReset()
        assertFalse(renderer.bool("sparseMode"))
    }

    @Test
    fun smokeBurstStartsOncePerTriggerAndTheActionCheckRearmsIt() {
        val renderer = SmokeRenderer(context)
        assertFalse(renderer.bool("handActive"))
        renderer.onHandVanishTriggered()
        assertTrue(renderer.bool("handActive"))
        // A second cut-out frame does not restart the grid.
        renderer.field("startTime").setFloat(renderer, -1f)
        // startTime was set to -1 first, so a second trigger that restarted the grid would show up
        // here as a changed value.
        renderer.onHandVanishTriggered()
        assertEquals(-1f, renderer.float("startTime"), 0f)
        // The action check clears handActive. After it, a trigger starts the burst again with a
        // start time of 0 or more.
        renderer.onActionCheckStarted()
        assertFalse(renderer.bool("handActive"))
        renderer.onHandVanishTriggered()
        assertTrue(renderer.bool("handActive"))
        assertTrue(renderer.float("startTime") >= 0f)
    }
}
