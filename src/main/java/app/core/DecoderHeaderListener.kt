/*
 * Configures an ImageDecoder once the image header has been read, using the request options held
 * in options.b_3. It hands the decoder back to the caller through decoderRef and computes a target
 * size from the requested size and scale. It records in downsampledRef whether that size shrinks
 * the image, then sets the allocator, memory policy, colour space and alpha mode, and clears the
 * post processor.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import coil.decode.b
import kotlin.jvm.internal.Ref

class DecoderHeaderListener(
    val decoderRef: Ref.ObjectRef<ImageDecoder>,
    val options: b,
    val downsampledRef: Ref.BooleanRef
) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        // Written first, so the caller can reach the decoder through the ref after this callback
        // returns.
        decoderRef.element = decoder
        val originalWidth = info.size.width
        val originalHeight = info.size.height
        val decodeOptions = options.b_3

        // A DEFAULT size keeps the original dimensions, so with DEFAULT no resizing happens.
        val dstWidth = if (decodeOptions.size == Size2.DEFAULT) originalWidth else DimensionConverter.toPx(decodeOptions.size.width, decodeOptions.scale)
        val dstHeight = if (decodeOptions.size == Size2.DEFAULT) originalHeight else DimensionConverter.toPx(decodeOptions.size.height, decodeOptions.scale)

        // Zero or negative header dimensions, or a target equal to the original, skip resizing
        // altogether.
        val isDownsampling = originalWidth > 0 && originalHeight > 0 &&
                (originalWidth != dstWidth || originalHeight != dstHeight)
        if (isDownsampling) {
            val multiplier = ScaleMath.computeSizeMultiplier(originalWidth, originalHeight, dstWidth, dstHeight, decodeOptions.scale)
            // A multiplier below 1 means shrinking; for example 2000x1000 with 0.5 becomes
            // setTargetSize(1000, 500).
            downsampledRef.element = multiplier < 1.0
            // A multiplier of 1 or more is applied only when an inexact size is not allowed;
            // otherwise the decoder keeps the original size.
            if (downsampledRef.element || !decodeOptions.allowInexactSize) {
                val multipliedWidth = originalWidth * multiplier
                val multipliedHeight = originalHeight * multiplier
                decoder.setTargetSize(
                    MathUtils.roundToInt(multipliedWidth),
                    MathUtils.roundToInt(multipliedHeight)
                )
            }
        }

        decoder.allocator =
            if (decodeOptions.config == Bitmap.Config.HARDWARE) ImageDecoder.ALLOCATOR_HARDWARE
            else ImageDecoder.ALLOCATOR_SOFTWARE
        decoder.setMemorySizePolicy(
            if (decodeOptions.preferLowMemory) ImageDecoder.MEMORY_POLICY_LOW_RAM
            else ImageDecoder.MEMORY_POLICY_DEFAULT
        )
        decodeOptions.colorSpace?.let { decoder.setTargetColorSpace(it) }

        // Unpremultiplied pixels are required exactly when premultipliedAlpha is false.
        decoder.isUnpremultipliedRequired = !decodeOptions.premultipliedAlpha

        // No animated transformation type is available in this build, so a set one cannot be applied.
        if (decodeOptions.parameters.map["coil#animated_transformation"] != null) {
            throw ClassCastException()
        }
        decoder.setPostProcessor(null)
    }
}
