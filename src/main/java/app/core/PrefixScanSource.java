/*
 * Source wrapper that buffers upstream bytes in a private buffer and scans them for a fixed 4-byte
 * header before passing data downstream. fill tops that buffer up to a requested size. read copies
 * everything up to and including each header match, then looks at the bytes that follow and may
 * patch them before copying continues.
 */
package app.core;

import okio.ByteString;

public final class PrefixScanSource extends ForwardingSource {
    public static final ByteString header;
    public final Buffer3 buffer = new Buffer3();

    static {
        ByteString byteString = ByteString.f;
        header = ComponentFactory2.decodeHex("0021F904");
    }

    public PrefixScanSource(BufferedSource bufferedSource) {
        super(bufferedSource);
    }

    /**
     * Returns true when the buffer already holds j bytes. Otherwise it reads only the shortfall
     * from upstream and reports whether exactly that many arrived. For example, size 3 and j 10
     * reads 7. Checked exceptions are rethrown unchecked.
     */
    public final boolean fill(long j) {
        try {
            Buffer3 buffer3 = this.buffer;
            long j2 = buffer3.size;
            if (j2 >= j) {
                return true;
            }
            long j3 = j - j2;
            return super.read(buffer3, j3) == j3;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Copies data onward; after each header match, a delay value below 2 is rewritten to 10.
    @Override
    public final long read(Buffer3 buffer3, long j) {
        fill(j);
        Buffer3 buffer32 = this.buffer;
        long j2 = buffer32.size;
        // An empty buffer after fill means upstream is exhausted. That returns -1, except that a
        // zero-byte request returns 0.
        if (j2 == 0) {
            return j != 0 ? -1L : 0L;
        }
        long j3 = 0;
        while (true) {
            ByteString byteString = header;
            long j4 = -1;
            // Finds each occurrence of the header's first byte and advances until the whole header
            // matches at that offset. j4 ends at -1 when there is no match.
            do {
                byte b = byteString.b[0];
                j4 = this.buffer.indexOf(b, j4 + 1, Long.MAX_VALUE);
            } while (j4 != -1 && (!fill(byteString.b.length) || !buffer32.rangeEquals(j4, byteString)));
            if (j4 == -1) {
                // With no match, up to the rest of the request is copied and the running total is
                // returned. If nothing was copied at all, -1 is returned.
                if (j3 < j) {
                    j3 += FloatMath2.coerceAtLeast(buffer32.read(buffer3, j - j3), 0L);
                }
                return j3 == 0 ? -1L : j3;
            }
            // Moves bytes through the end of the match (offset j4 + 4) to the sink, so the buffer
            // now begins just after the header.
            j3 += FloatMath2.coerceAtLeast(buffer32.read(buffer3, 4 + j4), 0L);
            // Requires 5 buffered bytes, with byte 4 equal to zero. Bytes 1 and 2 form a
            // little-endian value, low byte at 1. For example, 0x01 then 0x00 gives 1, which is
            // below 2. Byte 0 is then kept, 10 and 0 are written in place of bytes 1 and 2, and
            // the three original bytes are skipped.
            if (fill(5L) && buffer32.getByte(4L) == 0) {
                byte q = buffer32.getByte(2L);
                SyntheticMarkerHolder syntheticMarkerHolder = ByteValue.holder;
                if (((buffer32.getByte(1L) & 255) | ((q & 255) << 8)) < 2) {
                    buffer3.writeByte(buffer32.getByte(0L));
                    buffer3.writeByte(10);
                    buffer3.writeByte(0);
                    buffer32.skip(3L);
                }
            }
        }
    }

    /**
     * Generic erasure lets a checked Throwable escape without being declared. The RuntimeException
     * return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
