/*
 * Reads image orientation from EXIF metadata with androidx ExifInterface, taking either a stream
 * or a ByteBuffer. It never detects the image format, so both getType overloads report UNKNOWN.
 */
package app.core;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ExifOrientationParser implements ImageHeaderParser {
    @Override
    public final int getOrientation(ByteBuffer byteBuffer, BufferPool pool)
            throws IOException {
        AtomicReference bufferRef = ByteBufferUtils.bufferRef;
        // Wrapping the buffer as a stream lets both overloads share one EXIF reading path.
        return getOrientation(new ByteBufferInputStream(byteBuffer), pool);
    }

    @Override
    public final ImageHeaderParser$ImageType getType(InputStream inputStream) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    @Override
    public final int getOrientation(InputStream inputStream, BufferPool pool)
            throws IOException {
        // A missing Orientation tag yields the default 1, and a stored 0 is mapped to -1; for
        // example a stored 6 returns 6 and a stored 0 returns -1.
        int orientation = new ExifInterface(inputStream).getAttributeInt("Orientation", 1);
        return orientation == 0 ? -1 : orientation;
    }

    @Override
    public final ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }
}
