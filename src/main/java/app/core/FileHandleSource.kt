package app.core

import java.io.IOException
import kotlin.concurrent.withLock

class FileHandleSource(
    private val fileHandle: SharedRandomAccessFile,
    private var position: Long
) : Source {

    private var closed = false

    /**
     * Returns -1 only at end of file with nothing read; otherwise the bytes appended to sink, and
     * 0 when byteCount is 0.
     */
    override fun read(sink: Buffer3, byteCount: Long): Long {
        if (closed) {
            throw IllegalStateException("closed")
        }
        val sharedFile = fileHandle
        var currentPos = position

        var bytesRead: Long = -1
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }

        val endPos = currentPos + byteCount
        var reachedEof = false
        while (currentPos < endPos) {
            val tail =
                sink.writableSegment(1) // Ensures we have a writable slot, growing buffer if needed
            // Each pass fills at most what is left of the 8192-byte tail segment: 10000 bytes into
            // an empty tail read as 8192, then 1808.
            val readLength = minOf(endPos - currentPos, (8192L - tail.limit)).toInt()
            // Sources share one file, so the seek and read stay under one lock, and each source
            // keeps its own position.
            val count = synchronized(sharedFile) {
                sharedFile.file.seek(currentPos)
                var i = 0
                while (i < readLength) {
                    val read =
                        sharedFile.file.read(tail.data, tail.limit + i, readLength - i)
                    if (read == -1) {
                        // -1 marks end of file with no bytes in this pass; a short read returns
                        // its count.
                        if (i == 0) i = -1
                        break
                    }
                    i += read
                }
                i
            }
            if (count == -1) {
                // Didn't read any bytes.
                if (tail.pos == tail.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                // If we haven't read any bytes, this is an EOF
                if (currentPos == position) {
                    reachedEof = true
                }
                // Break out of loop to update position with bytes read so far
                break
            }
            // Successfully read 'count' bytes
            tail.limit += count
            currentPos += count.toLong()
            sink.size += count.toLong()
        }
        if (!reachedEof) {
            bytesRead = currentPos - position
        }

        if (bytesRead != -1L) {
            position += bytesRead
        }
        return bytesRead
    }

    @Throws(IOException::class)
    override fun close() {
        // Closing twice does nothing and does not lower the reference count again.
        if (closed) return
        closed = true
        val sharedFile = fileHandle
        val lock = sharedFile.lock
        lock.withLock {
            // Decrements the reference count; the file is closed only by the last source after the handle was closed
            if (--sharedFile.refCount != 0 || !sharedFile.closed) {
                return
            }
        }
        synchronized(sharedFile) {
            sharedFile.file.close()
        }
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }
}
