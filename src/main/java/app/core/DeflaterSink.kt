/*
 * Compresses bytes written to it with a Deflater and writes the output directly into the segments
 * of a downstream buffered sink. write hands each source segment to the deflater as input and
 * drains it through deflate. flush drains with sync flush so pending output reaches the sink.
 * close finishes the stream, ends the deflater and closes the sink, and the closed flag turns
 * repeated close calls into no-ops.
 */
package app.core

import java.io.IOException
import java.util.zip.Deflater

class DeflaterSink(val sink: BufferedSink, val deflater: Deflater) : Sink {
    var closed = false

    @Throws(IOException::class)
    fun deflate(syncFlush:Boolean) {
        val buffer = sink.bufferField
        while (true) {
            val segment = buffer.writableSegment(1)
            val deflated = try {
                if (syncFlush) {
                    // flush mode 2 is Deflater.SYNC_FLUSH
                    deflater.deflate(segment.data, segment.limit, 8192 - segment.limit, 2)
                } else {
                    deflater.deflate(segment.data, segment.limit, 8192 - segment.limit)
                }
            } catch (e: NullPointerException) {
                // A Deflater used after end() throws NullPointerException, which is rethrown as
                // IOException.
                throw IOException("Deflater already closed", e)
            }
            if (deflated > 0) {
                segment.limit += deflated
                buffer.size += deflated.toLong()
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                // An output segment left empty is popped and recycled so the buffer keeps no empty
                // segment.
                if (segment.pos == segment.limit) {
                    buffer.head = segment.pop()
                    SegmentPool.recycle(segment)
                }
                return
            }
        }
    }

    @Throws(IOException::class)
    override fun close() {
        if (closed) {
            return
        }
        // Each cleanup step runs even if an earlier one failed; only the first throwable is
        // rethrown, after closed is already set.
        var thrown: Throwable? = null
        try {
            deflater.finish()
            deflate(false)
        } catch (e: Throwable) {
            thrown = e
        }
        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }
        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) {
                thrown = e
            }
        }
        closed = true
        if (thrown != null) {
            throw thrown
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        deflate(true)
        sink.flush()
    }

    override fun timeout(): Timeout {
        return sink.sink.timeout()
    }

    override fun toString(): String {
        return "DeflaterSink($sink)"
    }

    @Throws(IOException::class)
    override fun write(source: Buffer3, byteCount: Long) {
        var remaining = byteCount
        ArrayBounds.checkOffsetAndCount(source.size, 0L, remaining)
        while (remaining > 0) {
            val segment = source.head
            val min = minOf(remaining, (segment!!.limit - segment.pos).toLong()).toInt()
            deflater.setInput(segment.data, segment.pos, min)
            deflate(false)
            source.size -= min.toLong()
            segment.pos += min
            if (segment.pos == segment.limit) {
                source.head = segment.pop()
                SegmentPool.recycle(segment)
            }
            remaining -= min.toLong()
        }
    }
}
