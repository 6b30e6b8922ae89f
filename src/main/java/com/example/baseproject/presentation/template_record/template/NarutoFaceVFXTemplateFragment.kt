/*
 * Drives a face-effect recording screen. Camera frames are throttled, rotated, mirrored and
 * scaled, then handed to a SegmentationFrameProcessor that draws into frameBody, while a
 * NarutoFaceVFXRenderer draws on the GL surface. On first binding, a background coroutine finds
 * face-mesh landmarks in a bundled image and queues them onto the GL thread for the renderer.
 * scheduleActionCheck later switches on the processor trigger and the renderer flags.
 * onDestroyView releases the processor and sets it to null, so later frames return early.
 */
package com.example.baseproject.presentation.template_record.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.SystemClock
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.google.android.gms.tasks.Tasks
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.Logs
import app.core.SegmentationFrameProcessor
import app.core.GlRendererCallbacks
import app.core.RangeUtils
import app.core.NarutoFaceVFXRenderer
import app.core.logObjectDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.facemesh.FaceMeshDetection

/**
 * Template Face VFX.
 */
class NarutoFaceVFXTemplateFragment : BaseTemplateRecordFragment() {

    // ─── config ───────────────────────────────────────────────
    override val isFaceEnabled: Boolean get() = true
    override val isKeepFaceWhileRecording: Boolean get() = true
    override val isDrawHandsEnabled: Boolean get() = true
    override val isHandEnabled: Boolean get() = true


    // ─── renderer ─────────────────────────────────────────────
    override fun createRenderer(): GlRendererCallbacks? =
        context?.let { NarutoFaceVFXRenderer(it) }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        binding.frameBody.show()

        processor = SegmentationFrameProcessor(binding.frameBody, onErrorConsumer = { e -> Logs.d("VFX Err: $e") }).apply { start() }
        setViewMode(1)

        // Preload landmark mặt nguồn cho eye swap (chỉ chạy một lần)
        if (!preloadStarted) {
            // The flag is set before the coroutine launches, so another onBindingReady on this
            // fragment instance starts no second detection, even while the first is still running.
            preloadStarted = true
            val ctx = requireContext().applicationContext
            lifecycleScope.launch(Dispatchers.Default) {
                // A failed asset read is logged and yields null, which ends the coroutine before
                // detection.
                val bmp = try {
                    ctx.assets.open("face_swap/img.webp").use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    Logs.d("ALEX + e: $e")
                    e.printStackTrace()
                    null
                } ?: return@launch
                try {
                    val det = FaceMeshDetection.getClient()
                    // Tasks.await blocks the calling thread and is not allowed on the main thread,
                    // hence Dispatchers.Default.
                    val faces = Tasks.await(det.process(InputImage.fromBitmap(bmp, 0)))
                    // Only the first face is used; with no face or no points, pts is null and
                    // nothing is sent. Points are interleaved x,y values divided by the image size
                    // and clamped to 0..1, e.g. (250, 100) on a 500x400 image gives 0.5, 0.25.
                    val pts = faces.firstOrNull()?.allPoints
                        ?.takeIf { it.isNotEmpty() }?.let { facePoints ->
                            FloatArray(facePoints.size * 2).also { o ->
                                val iw = bmp.width.toFloat(); val ih = bmp.height.toFloat()
                                for (i in facePoints.indices) {
                                    val pp = facePoints[i]
                                    o[i * 2] = RangeUtils.clamp(pp.position.x / iw, 0f, 1f)
                                    o[i * 2 + 1] = RangeUtils.clamp(pp.position.y / ih, 0f, 1f)
                                }
                            }
                        }
                    det.close()
                    pts?.let { p ->
                        withContext(Dispatchers.Main) {
                            // The view may be gone by the time detection finishes, so this is
                            // checked on the main thread; queueEvent then runs preloadAndBlur on
                            // the GL thread.
                            if (isAdded && view != null) (this@NarutoFaceVFXTemplateFragment.binding as FragmentTemplateRecordBinding).glSurfaceView.queueEvent {
                                (activeRenderer as? NarutoFaceVFXRenderer)?.preloadAndBlur(p)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // bỏ qua lỗi nhận diện
                } finally {
                    // bmp is recycled whether detection succeeds or throws; the renderer receives
                    // only the FloatArray.
                    bmp.recycle()
                }
            }
        }
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun scheduleActionCheck() {
        super.scheduleActionCheck()
        lifecycleScope.launch(Dispatchers.Main) {
            processor?.triggerEnabled = true
            (activeRenderer as? NarutoFaceVFXRenderer)?.apply {
                showFaceTexture = true
                initialized     = true
                blinkEnabled    = true
            }
        }
    }

    // ─── per-frame ────────────────────────────────────────────
    private var processor: SegmentationFrameProcessor? = null
    private var lastProcessedTimeMs = 0L
    @Volatile private var preloadStarted = false

    private val frameTransform = Matrix()
    private val minFrameIntervalMs = 33L

    override fun onFrameAnalyzed(imageProxy: ImageProxy) {
        val now = SystemClock.uptimeMillis()
        // Frames within 33 ms of the last processed one are dropped, e.g. frames at 0, 20 and 40
        // ms process 0 and 40. The timestamp advances only once a ready processor exists.
        if (now - lastProcessedTimeMs < minFrameIntervalMs) return
        val currentProcessor = processor ?: return
        if (!currentProcessor.isReady()) return

        lastProcessedTimeMs = now

        try {
            val origBitmap = imageProxy.toBitmap() ?: return
            val w = origBitmap.width
            val h = origBitmap.height

            // The reused matrix rotates about the centre, mirrors horizontally, then scales by
            // 512/h; since rotation swaps the sides, a 640x480 frame becomes 512 wide and about
            // 683 tall.
            frameTransform.reset()
            frameTransform.postRotate(-90f, w / 2f, h / 2f)
            frameTransform.postScale(-1f, 1f, w / 2f, h / 2f)
            val scaleFactor = 512f / h.toFloat()
            frameTransform.postScale(scaleFactor, scaleFactor)

            val transformedBitmap = Bitmap.createBitmap(origBitmap, 0, 0, w, h, frameTransform, true)
            val mutableBitmap = transformedBitmap.copy(Bitmap.Config.ARGB_8888, false)

            origBitmap.recycle()
            // Recycled only if copy produced a different object, so the bitmap passed to
            // processFrame stays valid.
            if (transformedBitmap !== mutableBitmap) transformedBitmap.recycle()

            // ImageInfo timestamps are in nanoseconds; this converts to milliseconds.
            val ts = imageProxy.imageInfo.timestamp / 1_000_000
            logObjectDebug("NarutoFaceVFXTemplateFragment - process ${ts}" )
            currentProcessor.processFrame(ts, mutableBitmap)

        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onDestroyView() {
        (binding as FragmentTemplateRecordBinding).frameBody.hide()
        processor?.release()
        processor = null
        super.onDestroyView()
    }
}
