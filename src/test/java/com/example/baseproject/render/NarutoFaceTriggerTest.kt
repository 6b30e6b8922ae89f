/*
 * Checks when NarutoFaceVFXRenderer calls its onFinished hook as faces arrive through onFaces.
 * Setting isTriggered to false arms it, a closed left eye then calls the hook once, and further
 * closures do nothing until the test arms it again. Each face has 478 points, all at the centre
 * except the eyelid and eye-corner points the test moves.
 */
package com.example.baseproject.render

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.NarutoFaceVFXRenderer
import com.example.baseproject.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The face effect's completion hook: a closed eye calls it once each time the record screen arms it. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NarutoFaceTriggerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** One face whose left eyelids (159 over 145) are [lidGap] apart; the eye's width (33 to 243) is 0.1. */
    private fun face(lidGap: Float): List<List<FloatArray>> = listOf(
        List(478) { i ->
            when (i) {
                159 -> floatArrayOf(0.4f, 0.5f)
                145 -> floatArrayOf(0.4f, 0.5f + lidGap)
                // The corners sit at x 0.35 and 0.45, so the eye is 0.1 wide and an eighth of that
                // is 0.0125.
                33 -> floatArrayOf(0.35f, 0.5f)
                243 -> floatArrayOf(0.45f, 0.5f)
                else -> floatArrayOf(0.5f, 0.5f)
            }
        }
    )

    @Test
    fun closingTheEyeFiresOncePerArming() {
        val renderer = NarutoFaceVFXRenderer(context)
        var fired = 0
        // The hook is still unset here, so the counter can't move whatever the renderer decides.
        renderer.onFaces(face(0f))
        assertEquals("nothing armed yet", 0, fired)

        renderer.isTriggered = false
        renderer.onFinished = { fired++ }
        renderer.onFaces(face(0.03f))
        assertEquals("an open eye (0.03 > 0.1 / 8) does not fire", 0, fired)
        // A gap of 0.01 is under 0.0125, so the eye reads as closed and the hook runs.
        renderer.onFaces(face(0.01f))
        assertEquals(1, fired)
        renderer.onFaces(face(0.03f))
        renderer.onFaces(face(0f))
        assertEquals("closing again before re-arming: no call", 1, fired)

        renderer.isTriggered = false
        renderer.onFaces(face(0f))
        assertEquals(2, fired)

        renderer.isTriggered = false
        renderer.onFinished = null
        renderer.onFaces(face(0f))
        assertEquals("a cleared hook is not called", 2, fired)
    }
}
