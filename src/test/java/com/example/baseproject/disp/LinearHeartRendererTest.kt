package com.example.baseproject.disp

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.rederer.has_image.LinearHeartRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The linear heart's gestures: an open hand lets swipes spin the ring, other gestures stop it. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class LinearHeartRendererTest {
    private val renderer = LinearHeartRenderer(ApplicationProvider.getApplicationContext(), emptyList())

    @Test
    fun swipesSpinTheRingOnlyWithTheHandOpen() {
        renderer.onSwipeRight(10f)
        assertEquals(0f, renderer.angularVelocity, 0f)

        renderer.onHandOpened(0.5f)
        assertEquals(0, renderer.mode)
        renderer.onHandOpened(0.9f)
        assertEquals(1, renderer.mode)
        renderer.onSwipeRight(10f)
        assertEquals(0.8f, renderer.angularVelocity, 1e-5f)
        assertEquals(1, renderer.spinDirection)
        // The spin is capped at 1.5 degrees a frame, and a swipe the other way turns it round.
        renderer.onSwipeRight(50f)
        assertEquals(1.5f, renderer.angularVelocity, 1e-5f)
        renderer.onSwipeLeft(30f)
        assertEquals(-0.9f, renderer.angularVelocity, 1e-5f)
        assertEquals(-1, renderer.spinDirection)
        // With no photo on the ring there is none to pick.
        renderer.onPickImage()
        assertEquals(1, renderer.mode)
    }

    @Test
    fun aClosedHandOrAFingerStopsTheSpin() {
        renderer.onHandOpened(0.9f)
        renderer.onSwipeLeft(10f)
        renderer.onTwoFingers()
        assertEquals(4, renderer.mode)
        assertEquals(0f, renderer.angularVelocity, 0f)
        assertEquals(0, renderer.spinDirection)

        renderer.onHandOpened(0.9f)
        renderer.onSwipeLeft(10f)
        renderer.onHandClosed(0.1f)
        assertEquals(0, renderer.mode)
        assertEquals(0f, renderer.angularVelocity, 0f)
        assertNull(renderer.pendingAngle)
    }
}
