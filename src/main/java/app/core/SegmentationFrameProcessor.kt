package app.core

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import java.nio.FloatBuffer

/**
 * The frame processor of the Naruto VFX templates (shadow clone, smoke explosion): the template
 * hands it camera frames; while [triggerEnabled] each frame goes to the selfie segmenter, and the
 * person cut out of it by the mask is handed to [onBitmap] and shown in [container] as three
 * clones that slide apart (SwitchRunnable 14, then TaskRunnable 14). Segmenter errors go to
 * [onErrorConsumer].
 */
class SegmentationFrameProcessor(
    val container: ViewGroup,
    val onErrorConsumer: (String) -> Unit = {},
    val onBitmap: (Bitmap) -> Unit = {},
) {
    private var segmenter: SelfieSegmenter? = null

    /** Set once the template's action check starts; until then frames are dropped. */
    @Volatile
    var triggerEnabled = false

    /** The last frame handed to the segmenter; its mask is applied to it. */
    @Volatile
    private var lastFrame: Bitmap? = null

    var image1: ImageView? = null
    var image2: ImageView? = null
    var image3: ImageView? = null

    /** Only the first clone run animates the slide; later runs jump to the end positions. */
    var shouldAnimate = true

    fun start() {
        if (segmenter == null) segmenter = SelfieSegmenter(container.context, this)
    }

    fun isReady(): Boolean = segmenter != null

    /**
     * Takes a frame (already turned upright) at [timestampMs]. A frame that is not segmented is
     * recycled here; a segmented one is kept until the next frame replaces it. Frames, masks (on
     * the segmenter's thread) and release take turns, so a mask never reads a recycled frame.
     */
    @Synchronized
    fun processFrame(timestampMs: Long, frame: Bitmap) {
        val seg = segmenter
        if (seg == null || !triggerEnabled) {
            frame.recycle()
            return
        }
        val previous = lastFrame
        lastFrame = frame
        previous?.recycle()
        seg.segment(frame, timestampMs)
    }

    /**
     * The segmenter's confidence mask (width x height) of the last frame: pixels are kept with
     * the mask's confidence as their alpha, so only the person stays.
     */
    @Synchronized
    fun onMask(mask: FloatBuffer, width: Int, height: Int) {
        val frame = lastFrame ?: return
        if (frame.isRecycled || width <= 0 || height <= 0) return
        val w = frame.width
        val h = frame.height
        val pixels = IntArray(w * h)
        frame.getPixels(pixels, 0, w, 0, 0, w, h)
        for (y in 0 until h) {
            val my = y * height / h
            for (x in 0 until w) {
                val mx = x * width / w
                val confidence = mask.get(my * width + mx).coerceIn(0f, 1f)
                val p = pixels[y * w + x]
                pixels[y * w + x] = Color.argb((confidence * 255).toInt(), Color.red(p), Color.green(p), Color.blue(p))
            }
        }
        val cutout = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        // The views are touched on the main thread.
        container.post(SwitchRunnable(this, cutout, 14))
    }

    fun onError(message: String) {
        onErrorConsumer(message)
    }

    /** Stops segmenting and takes the clones out of the container. */
    @Synchronized
    fun release() {
        triggerEnabled = false
        segmenter?.close()
        segmenter = null
        lastFrame?.recycle()
        lastFrame = null
        listOfNotNull(image1, image2, image3).forEach { container.removeView(it) }
        image1 = null
        image2 = null
        image3 = null
    }

    companion object {
        /** A clone view filling the container, the cut-out person drawn over the whole frame. */
        @JvmStatic
        fun createImageView(processor: SegmentationFrameProcessor): ImageView =
            ImageView(processor.container.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
    }
}
