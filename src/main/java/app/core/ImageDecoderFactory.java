/*
 * Creates an image decoder only for sources whose leading bytes match one of the ImageHeaders
 * patterns, and returns null for all other sources. equals and hashCode make every instance equal
 * to every other.
 */
package app.core;

import android.os.Build;

public final class ImageDecoderFactory implements ComponentFactory {
    /**
     * Always true. It is passed unchanged to every decoder this factory creates.
     */
    public final boolean enabled = true;

    @Override
    public final Decoder create(ImageResult result, FetchOptions options) {
        // There are four accepted cases: either of two headers at offset 0; a container header
        // with format and chunk tags at offsets 8 and 12 plus bit mask 2 set in byte 16 (17 bytes
        // are requested first); or, on API 30 and above only, a box type at offset 4 with one of
        // three brands at offset 8.
        BufferedSource source = result.image.source();
        // Only sources whose leading bytes match one of the supported headers get a decoder
        if (source.rangeEquals(0L, ImageHeaders.HEADER_AT_START)
                || source.rangeEquals(0L, ImageHeaders.ALT_HEADER_AT_START)
                || (source.rangeEquals(0L, ImageHeaders.CONTAINER_HEADER)
                    && source.rangeEquals(8L, ImageHeaders.CONTAINER_FORMAT)
                    && source.rangeEquals(12L, ImageHeaders.EXTENDED_CHUNK)
                    && source.request(17L)
                    && ((byte) (source.getBuffer().getByte(16L) & 2) > 0))
                || (Build.VERSION.SDK_INT >= 30
                    && (source.rangeEquals(4L, ImageHeaders.BOX_TYPE)
                        && (source.rangeEquals(8L, ImageHeaders.FIRST_BRAND)
                            || source.rangeEquals(8L, ImageHeaders.SECOND_BRAND)
                            || source.rangeEquals(8L, ImageHeaders.THIRD_BRAND))))) {
            return new coil.decode.b(result.image, options, enabled);
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends on the type alone, and hashCode is consistent with it.
        return obj instanceof ImageDecoderFactory;
    }

    @Override
    public final int hashCode() {
        return ImageDecoderFactory.class.hashCode();
    }
}
