package com.example.baseproject.render

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.HandEarthRenderer
import app.core.KoiRenderer
import com.example.baseproject.AppTestRunner
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Hand landmarks, matched to their handedness by position, drive the earth and koi renderers. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class HandLandmarkRendererTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun Any.float(name: String): Float =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.getFloat(this)

    /** A 21-point hand at the image centre, with its thumb tip (4) and index tip (8) placed. */
    private fun hand(indexX: Float, indexY: Float, thumbX: Float = 0.5f, thumbY: Float = 0.5f) =
        List(21) { i ->
            when (i) {
                4 -> NormalizedLandmark(thumbX, thumbY, 0f)
                8 -> NormalizedLandmark(indexX, indexY, 0f)
                else -> NormalizedLandmark(0.5f, 0.5f, 0f)
            }
        }

    private fun labels(vararg names: String) = names.map { listOf(Category(it)) }

    @Test
    fun rightHandPinchSpreadZoomsAndTurnsTheEarthLeftHandMovesIt() {
        val renderer = HandEarthRenderer(context)
        renderer.onHandedness(labels("Right"))
        // Index tip 0.08 world units from the thumb: the pinch starts, nothing grows yet.
        renderer.onHandLandmarks(listOf(hand(0.55f, 0.5f)))
        assertEquals(3.5f, renderer.float("targetScale"), 1e-4f)
        // Spread to 0.16 (+0.08): zoom grows by twice that; the tip moved -0.08: -20 degrees.
        renderer.onHandLandmarks(listOf(hand(0.6f, 0.5f)))
        assertEquals(3.66f, renderer.float("targetScale"), 1e-4f)
        assertEquals(-20f, renderer.float("targetRotation"), 1e-3f)

        renderer.onNoHands()
        assertEquals(3.5f, renderer.float("targetScale"), 1e-4f)
        assertEquals(0f, renderer.float("targetRotation"), 1e-4f)

        renderer.onHandedness(labels("Left"))
        renderer.onHandLandmarks(listOf(hand(0.25f, 0.75f)))
        assertEquals(0.4f, renderer.float("handX"), 1e-4f)
        assertEquals(-0.4f, renderer.float("handY"), 1e-4f)
    }

    @Test
    fun koiTakesLabelledHandsByLabelAndUnlabelledOnesInFreeSlots() {
        val renderer = KoiRenderer(context)
        renderer.onHandedness(labels("Right", "Left"))
        renderer.onHandLandmarks(listOf(hand(0.1f, 0.5f), hand(0.9f, 0.5f)))
        // x is mirrored and scaled by 1.25: 0.1 -> 0.5, 0.9 -> -0.5.
        assertEquals(0.5f, renderer.float("rightX"), 1e-4f)
        assertEquals(-0.5f, renderer.float("leftX"), 1e-4f)

        renderer.onHandedness(emptyList<Any>())
        renderer.onHandLandmarks(listOf(hand(0.3f, 0.5f), hand(0.7f, 0.5f)))
        assertEquals(0.25f, renderer.float("leftX"), 1e-4f)
        assertEquals(-0.25f, renderer.float("rightX"), 1e-4f)
    }
}
