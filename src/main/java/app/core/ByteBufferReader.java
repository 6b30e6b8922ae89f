/*
 * Rewinder over a ByteBuffer that can be rewound to its start, with a bounds-checked big-endian
 * short read.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferReader implements Rewinder {

    public final ByteBuffer buffer;


    public ByteBufferReader(byte[] data, int length) {
        // The view is big-endian and limited to the first length bytes of data. Calling through
        // Buffer links to Buffer's method signature, so the result is cast back to ByteBuffer.
        buffer = (ByteBuffer) ((Buffer) ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)).limit(length);
    }


    public ByteBufferReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }


    @Override
    public final void cleanup() {
    }


    @Override
    public final Object rewindAndGet() {
        // Resets the position to 0 and returns the same buffer, not a copy.
        ByteBuffer byteBuffer = buffer;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }


    // Returns -1 when fewer than two bytes remain past the position
    public short getShortAt(int position) {
        return buffer.remaining() - position >= 2 ? buffer.getShort(position) : (short) -1;
    }
}
