package com.example.baseproject.disp

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import app.core.FileImageSource
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.rederer.has_image.LinearHeartRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import java.io.File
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

    /** Three photos sit every 120 degrees; once a swipe's spin dies down, the next one comes in front. */
    @Test
    fun aSpinDyingDownStopsTheRingWithTheNextPhotoInFront() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val photos = (1..3).map { i ->
            File(context.cacheDir, "photo$i.png").apply {
                outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        val renderer = LinearHeartRenderer(context, photos.map { FileImageSource(it.path) })
        renderer.onSurfaceCreated(null, null)
        renderer.onHandOpened(0.9f)

        fun spinOut(): Float? {
            var stop: Float? = null
            repeat(200) {
                renderer.onDrawFrame(null)
                stop = renderer.pendingAngle ?: stop
            }
            return stop
        }
        // A swipe right turns the ring about 5 degrees before it eases on to 120; the next one on
        // to 240, and a swipe left back to 120.
        renderer.onSwipeRight(5f)
        assertEquals(120f, spinOut()!!, 0f)
        renderer.onSwipeRight(5f)
        assertEquals(240f, spinOut()!!, 0f)
        renderer.onSwipeLeft(5f)
        assertEquals(120f, spinOut()!!, 0f)
        assertNull(renderer.pendingAngle)
        // The photo in front can be picked.
        renderer.onPickImage()
        assertEquals(2, renderer.mode)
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
