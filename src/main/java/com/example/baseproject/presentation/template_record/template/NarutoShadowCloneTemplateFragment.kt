/*
 * Drives a hand-effect template. Camera frames are throttled, reshaped and fed to a segmentation
 * processor, and that processor's trigger callback sets strikeTrigger on the HandEffectRenderer.
 * The processor is built and started in onBindingReady and allowed to trigger in
 * scheduleActionCheck. onDestroyView releases it and clears the field. The renderer's hasHand flag
 * is set at the start of the action check, and showGlow is set 1.5 s later, both on the main
 * thread.
 */
package com.example.baseproject.presentation.template_record.template

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.core.SegmentationFrameProcessor
import app.core.GlRendererCallbacks
import app.core.HandEffectRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NarutoShadowCloneTemplateFragment : BaseTemplateRecordFragment() {
    val rotateFrame: Boolean = true
    val mirrorPreview: Boolean = true

    private var frameProcessor: SegmentationFrameProcessor? = null
    private val frameMatrix = Matrix()

    private var lastFrameTimeMs = 0L
    private val frameIntervalMs = 33L

    override fun createRenderer(): GlRendererCallbacks? {
        // Yields null when the fragment has no context.
        return context?.let { HandEffectRenderer(it) }
    }


    override fun FragmentTemplateRecordBinding.onBindingReady() {
        binding.frameBody.show()

        // The callback only sets a flag, and it does nothing when the active renderer is not a
        // HandEffectRenderer.
        frameProcessor = SegmentationFrameProcessor(
            binding.frameBody
        ) {
            (activeRenderer as? HandEffectRenderer)?.strikeTrigger = true
        }
        frameProcessor?.start()
        setViewMode(1)
    }

    override fun scheduleActionCheck() {
        super.scheduleActionCheck()
        lifecycleScope.launch(Dispatchers.Main) {
            (activeRenderer as? HandEffectRenderer)?.hasHand = true
            frameProcessor?.triggerEnabled = true
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // hasHand and triggerEnabled are set at once by the first coroutine, while showGlow
            // waits 1500 ms.
            delay(1500)
            lifecycleScope.launch(Dispatchers.Main) {
                (activeRenderer as? HandEffectRenderer)?.showGlow = true
            }
        }
    }

    override fun onFrameAnalyzed(imageProxy: ImageProxy) {
        val currentTime = SystemClock.uptimeMillis()
        // Allows at most one frame per 33 ms: if the last accepted frame came at 1000 ms, a frame
        // at 1020 ms is dropped and a frame at 1033 ms passes.
        if (currentTime - lastFrameTimeMs < frameIntervalMs) {
            return
        }

        val localProcessor = frameProcessor ?: return
        if (!localProcessor.isReady()) return

        // Stamped only after the readiness check, so frames dropped while the processor is not
        // ready do not push back the next attempt.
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
            // Worked case: a 640x480 frame becomes 480x640 after the turn, and the factor 512/480
            // ≈ 1.067 gives about 512x683.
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
            if (transformedBitmap != safeCopy) transformedBitmap.recycle()
            val rawUs = imageProxy.imageInfo.timestamp / 1000000L
            localProcessor.processFrame(rawUs, safeCopy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {


        setupGlSurface(binding)
    }


    override fun onDestroyView() {
        binding.frameBody.hide()
        // Releasing and nulling the processor before super makes later onFrameAnalyzed calls stop
        // at the null check.
        frameProcessor?.release()
        frameProcessor = null
        super.onDestroyView()
    }
}
