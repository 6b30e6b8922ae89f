/*
 * Runs a MediaPipe ImageSegmenter in live-stream mode that outputs confidence masks, but no
 * category mask, from the selfie_segmenter.tflite asset. The constructor builds the segmenter
 * immediately. segment() then feeds bitmaps asynchronously, with results going to
 * LandmarkResultRouter and errors to SegmenterErrorListener, both given this instance. If creation
 * throws, the callback receives onError and segmenter stays null, so later segment() calls do
 * nothing. After close(), segment() also does nothing.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.os.Build

import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter

class SelfieSegmenter(
    private val context: Context,
    val callback: SegmentationFrameProcessor?
) {
    private var segmenter: ImageSegmenter? = null
    private val runningMode = RunningMode.LIVE_STREAM
    private var delegateType = 0
    /**
     * The last accepted timestamp; it starts at 0, so a frame stamped 0 or earlier is dropped.
     */
    private var timestamp = 0L

    init {
        setUpSegmenter()
    }

    private fun setUpSegmenter() {
        val brand = Build.BRAND.lowercase()
        if (brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("poco")) {
            delegateType = 0 // Force CPU
        }

        val delegate = if (delegateType == 1) Delegate.GPU else Delegate.CPU
        val baseOptions = BaseOptions.builder()
            .setDelegate(delegate)
            .setModelAssetPath("selfie_segmenter.tflite")
            .build()

        try {
            val options = ImageSegmenter.ImageSegmenterOptions.builder()
                .setRunningMode(runningMode)
                .setBaseOptions(baseOptions)
                .setOutputCategoryMask(false)
                .setOutputConfidenceMasks(true)
                .setResultListener(LandmarkResultRouter(this, 4))
                .setErrorListener(SegmenterErrorListener(this))
                .build()

            segmenter = ImageSegmenter.createFromOptions(context, options)
        } catch (e: Exception) {
            // The failure is reported through the callback, not rethrown, so construction still
            // completes.
            callback?.onError("Init fail: ${e.message}")
        }
    }

    /**
     * Hands a frame to the segmenter; its mask comes back through LandmarkResultRouter. Live-stream
     * timestamps must increase, so a frame no later than the last one is skipped.
     */
    fun segment(frame: Bitmap, timestampMs: Long) {
        if (timestampMs <= timestamp) return
        timestamp = timestampMs
        segmenter?.segmentAsync(BitmapImageBuilder(frame).build(), timestampMs)
    }

    fun close() {
        segmenter?.close()
        // Nulling the field makes a second close() call, and any later segment() call, a no-op.
        segmenter = null
    }
}
