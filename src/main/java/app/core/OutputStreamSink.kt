/*
 * Writes bytes from a segmented Buffer3 to an OutputStream. It checks the Timeout before each
 * chunk and removes the written bytes from the buffer. Emptied segments go back to SegmentPool.
 * flush and close pass straight through to the stream.
 */
package app.core

import java.io.OutputStream

class OutputStreamSink internal constructor(
    private val outputStream: OutputStream,
    private val deadline: Timeout,
) : Sink {
    override fun write(source: Buffer3, byteCount: Long) {
        checkOffsetAndCount(source.size, 0, byteCount)
        var remaining = byteCount
        while (remaining > 0) {
            deadline.throwIfReached()
            val head = source.head!!
            // Each pass writes at most the readable bytes left in the head segment.
            val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            outputStream.write(head.data, head.pos, toCopy)

            head.pos += toCopy
            remaining -= toCopy.toLong()
            source.size -= toCopy.toLong()

            // The segment is unlinked before it is recycled, so the buffer never points at a
            // pooled segment.
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() {
        outputStream.flush()
    }

    override fun close() {
        outputStream.close()
    }

    override fun timeout(): Timeout = deadline

    override fun toString(): String = "sink($outputStream)"
}
