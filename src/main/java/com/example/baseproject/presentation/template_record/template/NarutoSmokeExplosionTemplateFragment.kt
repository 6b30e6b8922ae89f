/*
 * Runs a smoke template. Camera frames go through a 33 ms throttle, a rotation, a mirror and a
 * downscale, and the result feeds a segmentation processor. When the processor fires, its callback
 * queues onHandVanishTriggered on the GL thread. scheduleActionCheck turns off hand drawing,
 * queues onActionCheckStarted and then enables triggering. onDestroyView releases the processor
 * and clears the field, so analyzed frames stop at the null check.
 */
package com.example.baseproject.presentation.template_record.template

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.core.SegmentationFrameProcessor
import app.core.GlRendererCallbacks
import app.core.SmokeRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NarutoSmokeExplosionTemplateFragment : BaseTemplateRecordFragment() {
    val mirrorPreview: Boolean = true
    val rotateFrame: Boolean = true
    private var frameProcessor: SegmentationFrameProcessor? = null

    private val frameMatrix = Matrix()

    private var lastFrameTimeMs = 0L
    private val frameIntervalMs = 33L


    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { SmokeRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        binding.frameBody.show()
        frameProcessor = SegmentationFrameProcessor(
            binding.frameBody
        ) {
            // Renderer calls are posted through queueEvent so that they run on the GL render
            // thread, alongside drawing.
            binding.glSurfaceView.queueEvent {
                (activeRenderer as SmokeRenderer).onHandVanishTriggered()
            }
        }
        frameProcessor?.start()
        setViewMode(1)
    }

    override fun scheduleActionCheck() {
        super.scheduleActionCheck()
        // Hand drawing is switched off as soon as the action check begins, before the smoke
        // renderer is notified.
        this@NarutoSmokeExplosionTemplateFragment.setDrawHandsEnabled(false)

        lifecycleScope.launch(Dispatchers.Main) {
            val localBinding = binding
            localBinding?.glSurfaceView?.queueEvent {
                (activeRenderer as? SmokeRenderer)?.onActionCheckStarted()
            }
            // Triggering is enabled in the same main-thread coroutine, right after the start event
            // is queued.
            frameProcessor?.triggerEnabled = true
        }
    }

    override fun onFrameAnalyzed(imageProxy: ImageProxy) {
        val currentTime = SystemClock.uptimeMillis()
        // A frame is skipped when less than 33 ms has passed since the last accepted one, which
        // caps input near 30 frames per second.
        if (currentTime - lastFrameTimeMs < frameIntervalMs) {
            return
        }

        val localProcessor = frameProcessor ?: return
        if (!localProcessor.isReady()) return

        lastFrameTimeMs = currentTime

        try {
            val sourceBitmap = imageProxy.toBitmap() ?: return
            val originalWidth = sourceBitmap.width
            val originalHeight = sourceBitmap.height

            // Rotate to portrait, mirror horizontally and scale the height to 512 px
            val m = frameMatrix
            m.reset()
            val pivotX = originalWidth / 2f
            val pivotY = originalHeight / 2f
            m.postRotate(-90f, pivotX, pivotY)
            m.postScale(-1f, 1f, pivotX, pivotY)
            val targetSize = 512f
            val scale = targetSize / originalHeight
            // The scale uses the source height, which becomes the output width after the -90°
            // turn: a 1280x720 frame becomes 720x1280, and a factor of about 0.711 gives roughly
            // 512x910.
            m.postScale(scale, scale)

            val transformedBitmap = Bitmap.createBitmap(
                sourceBitmap,
                0,
                0,
                originalWidth,
                originalHeight,
                m,
                true
            )
            val safeCopy = transformedBitmap.copy(Bitmap.Config.ARGB_8888, false)
            sourceBitmap.recycle()
            // Only safeCopy, which goes to processFrame, is kept, while the source and any
            // distinct transformed bitmap are recycled at once.
            if (transformedBitmap != safeCopy) transformedBitmap.recycle()
            val rawUs = imageProxy.imageInfo.timestamp / 1000000L
            localProcessor.processFrame(rawUs, safeCopy)
        } catch (e: Exception) {
            // Any failure drops this frame, and because lastFrameTimeMs is already updated, the
            // next try waits another 33 ms.
            e.printStackTrace()
        }
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun onDestroyView() {
        binding.frameBody.hide()
        frameProcessor?.release()
        frameProcessor = null
        super.onDestroyView()
    }
}
