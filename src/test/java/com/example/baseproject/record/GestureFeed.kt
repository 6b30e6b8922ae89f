package com.example.baseproject.record

import android.graphics.Bitmap
import android.os.Looper
import com.example.baseproject.presentation.template_record.hand_gusture.HandGestureManager
import com.example.baseproject.presentation.template_record.hand_gusture.HandLandmarkerProvider
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import org.robolectric.Shadows.shadowOf

/**
 * Plays the part of the live-stream hand landmarker: once a HandGestureManager has adopted the
 * provider's shared landmarker, hands built by a test are handed to the result route the provider
 * registered, exactly where the landmarker's own results arrive.
 */
object GestureFeed {
    fun awaitSharedLandmarker(manager: HandGestureManager) {
        manager.initialize()
        // The provider builds the landmarker on its own thread, then posts the hand-over to the
        // main thread.
        val deadline = System.currentTimeMillis() + 5_000
        while (route() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun route(): ((HandLandmarkerResult, MPImage) -> Unit)? {
        val field = HandLandmarkerProvider::class.java.getDeclaredField("resultCallback")
        field.isAccessible = true
        return field.get(null) as ((HandLandmarkerResult, MPImage) -> Unit)?
    }

    /** Releases the manager and waits until the provider has closed the shared landmarker. */
    fun release(manager: HandGestureManager) {
        manager.release()
        val deadline = System.currentTimeMillis() + 5_000
        while (HandLandmarkerProvider.landmarker != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
    }

    fun send(hands: List<List<NormalizedLandmark>>) {
        val route = checkNotNull(route()) { "no manager listens to the hand landmarker" }
        val image = BitmapImageBuilder(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)).build()
        route(HandLandmarkerResult(hands, hands.map { listOf(Category("Right")) }), image)
    }
}
