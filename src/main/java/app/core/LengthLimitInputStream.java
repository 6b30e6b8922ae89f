/*
 * Filter stream with two modes chosen by the constructor. Mode 0 passes reads through and keeps
 * each read's return value in remaining; available() turns that into no limit until an end of
 * stream is seen. Mode 1 treats remaining as a byte budget. mark() sets the budget, each read or
 * skip is clamped to it and subtracts what it used, and reset() lifts the limit. In mode 1,
 * Integer.MIN_VALUE means no limit.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LengthLimitInputStream extends FilterInputStream {

    // 0: records the last read result, 1: limits reads to the length given to mark()
    public final int mode;

    public int remaining;


    public LengthLimitInputStream(DelegateInputStream delegate) {
        super(delegate);
        mode = 0;
        remaining = 0;
    }


    public LengthLimitInputStream(UpstreamInputStream in) {
        super(in);
        mode = 1;

        // Integer.MIN_VALUE is the no-limit sentinel, so before any mark() the stream behaves like
        // its source.
        remaining = Integer.MIN_VALUE;
    }


    @Override
    public final int available() throws IOException {
        switch (mode) {
            case 0:
                // The initial 0 and any non-negative read result report Integer.MAX_VALUE; only
                // after a read returned -1 does this report 0.
                return remaining > -1 ? Integer.MAX_VALUE : 0;
            default:
        if (remaining == Integer.MIN_VALUE) {



            return super.available();
        } else {
            // After mark(10) and a 4-byte read, 6 remain, so with 100 bytes available from the
            // source this returns 6.
            return Math.min(remaining, super.available());
        }
        }
    }


    @Override
    public final int read() throws IOException {
        switch (mode) {
            case 0:
                return remaining = super.read();
            default:
        // With a budget of 0 the clamp yields -1, and end of stream is reported without reading
        // the source.
        int max = (int) clampToLimit(1);
        int total = -1;
        if (max != -1) {
            total = super.read();
            consume(1);
        }
        return total;
        }
    }


    @Override
    public final int read(byte[] dst, int off, int len) throws IOException {
        switch (mode) {
            case 0:
                return remaining = super.read(dst, off, len);
            default:
        int max = (int) clampToLimit(len);
        int total = -1;
        if (max != -1) {
            total = super.read(dst, off, max);
            // consume ignores -1, so reaching the real end of stream leaves the budget unchanged.
            consume(total);
        }
        return total;
        }
    }


    @Override
    public int read(byte[] dst) throws IOException {
        switch (mode) {
            case 0:
                // FilterInputStream.read(byte[]) calls read(dst, 0, dst.length), so both modes
                // still pass through the three-argument read above.
                return remaining = super.read(dst);
            default:
        return super.read(dst);
        }
    }


    @Override
    public long skip(long byteCount) throws IOException {
        switch (mode) {
            case 1:
        byteCount = clampToLimit(byteCount);
        // An exhausted budget makes skip return 0 without calling the source.
        long total = byteCount == -1 ? 0 : super.skip(byteCount);
        consume(total);
        return total;
            default:
        return super.skip(byteCount);
        }
    }


    @Override
    public void mark(int readLimit) {
        switch (mode) {
            case 1:
        // Synchronized with reset so that the source's mark and the budget change together.
        synchronized (this) {
            super.mark(readLimit);
            this.remaining = readLimit;
        }
        return;
            default:
        super.mark(readLimit);
        }
    }


    @Override
    public void reset() throws IOException {
        switch (mode) {
            case 1:
        synchronized (this) {
            super.reset();
            remaining = Integer.MIN_VALUE;
        }
        return;
            default:
        super.reset();
        }
    }


    /**
     * Returns byteCount when there is no limit or it fits the budget, remaining when byteCount is
     * larger, and -1 when the budget is used up. For example, remaining 5 and byteCount 8 give 5.
     */
    public long clampToLimit(long byteCount) {
        final long result;
        if (remaining == 0) {


            result = -1;
        } else if (remaining == Integer.MIN_VALUE || byteCount <= remaining) {
            result = byteCount;
        } else {
            result = remaining;
        }
        return result;
    }
    public void consume(long read) {
        if (remaining == Integer.MIN_VALUE || read == -1) {
            return;
        }

        remaining -= read;
    }
}
