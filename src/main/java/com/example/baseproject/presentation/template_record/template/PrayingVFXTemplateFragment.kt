/*
 * Runs a hand-tracking template that renders through PrayingRenderer and feeds camera frames into
 * a SegmentationFrameProcessor bound to the frameBody view. onBindingReady creates and starts the
 * processor. onFrameAnalyzed throttles each analyzed frame, then rotates, mirrors and scales it
 * before handing it to the processor. onDestroyView releases the processor. frameDrawer is the
 * shared state: it is null before binding and after destruction, and frame analysis returns early
 * whenever it is null or not ready.
 */
package com.example.baseproject.presentation.template_record.template

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import app.core.SegmentationFrameProcessor
import app.core.GlRendererCallbacks
import app.core.PrayingRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show

class PrayingVFXTemplateFragment : BaseTemplateRecordFragment() {

    override val isHandEnabled: Boolean = true
    override val isDrawHandsEnabled: Boolean = true

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        return PrayingRenderer(ctx)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        frameBody.show()
        // The processor draws into frameBody, so that view is shown first; the callback passed
        // here ignores its argument.
        frameDrawer = SegmentationFrameProcessor(frameBody) { _ ->

        }
        frameDrawer?.start()
        frameDrawer?.triggerEnabled = true

        val renderer = activeRenderer
        val isReady = renderer is PrayingRenderer
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(this)
    }

    private var frameDrawer: SegmentationFrameProcessor? = null

    private val frameTransform = Matrix()
    /**
     * Updated only once a frame is accepted, so frames dropped while the processor is not ready do
     * not restart the 33 ms window.
     */
    private var lastFrameTimeMs = 0L
    private val frameIntervalMs = 33L // ~30 FPS

    override fun onFrameAnalyzed(imageProxy: ImageProxy) {
        val now = SystemClock.uptimeMillis()
        if (now - lastFrameTimeMs < frameIntervalMs) return

        val drawer = frameDrawer ?: return
        if (!drawer.isReady()) return

        lastFrameTimeMs = now

        val raw = try { imageProxy.toBitmap() } catch (e: Exception) { e.printStackTrace(); return } ?: return
        try {
            // Rotate and mirror, then scale so the original height maps to 512 px
            frameTransform.reset()
            frameTransform.postRotate(-90f, raw.width / 2f, raw.height / 2f)
            frameTransform.postScale(-1f, 1f, raw.width / 2f, raw.height / 2f)
            // After the rotation the original height becomes the width, so scaling by 512/height
            // makes the output 512 wide: a 640x480 frame turns into 480x640, then about 512x683.
            frameTransform.postScale(512f / raw.height, 512f / raw.height)

            val transformed = Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, frameTransform, true)
            val resized = transformed.copy(Bitmap.Config.ARGB_8888, false)

            raw.recycle()
            // Only the intermediate bitmap is recycled, never the one handed to processFrame.
            if (transformed !== resized) transformed.recycle()

            // Image timestamps are in nanoseconds, and dividing by a million gives milliseconds,
            // so 2_500_000_000 becomes 2500.
            val timestamp = imageProxy.imageInfo.timestamp / 1_000_000
            drawer.processFrame(timestamp, resized)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        binding.frameBody.hide()
        // Released before the base class tears down, and set to null so a late onFrameAnalyzed
        // call stops at the null check.
        frameDrawer?.release()
        frameDrawer = null
        super.onDestroyView()
    }
}
