/*
 * A Source with two behaviours chosen by kind. Kind 0 forwards read and close to a delegate Source
 * inside a TimeoutNode's enter/exit window, turning failures into timeout exceptions when exit
 * reports that the timeout fired. Kind 1 reads from an InputStream straight into the tail segment
 * of the sink Buffer3, checking its Timeout before each read. The secondary constructors pick the
 * kind and fill first and second, and timeout() and toString() read the same fields.
 */
package app.core

import java.io.IOException
import java.io.InputStream

internal class TimeoutSource private constructor(
    // 0: wraps a Source under an async timeout (first = owner, second = delegate);
    // 1: reads from an InputStream (first = input, second = timeout)
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : Source {

    constructor(input: InputStream, timeout: Timeout) : this(1, input, timeout)

    constructor(owner: TimeoutNode, delegate: Source) : this(0, owner, delegate)

    override fun read(sink: Buffer3, byteCount: Long): Long {
        when (kind) {
            0 -> {
                val delegate = second as Source
                val owner = first as TimeoutNode
                owner.enter()
                // If exit reports that the timeout elapsed, an IOException from the delegate is
                // wrapped by newTimeoutException; otherwise it is rethrown as is. Any throwable
                // leaving the inner block passes through the outer catch, which calls exit again
                // before rethrowing.
                val result = try {
                    try {
                        delegate.read(sink, byteCount)
                    } catch (e: IOException) {
                        throw if (owner.exit()) owner.newTimeoutException(e) else e
                    }
                } catch (e: Throwable) {
                    owner.exit()
                    throw e
                }
                // A read that returned normally still fails with a cause-less timeout exception if
                // exit reports that the timeout fired while reading.
                if (owner.exit()) {
                    throw owner.newTimeoutException(null)
                }
                return result
            }
            else -> {
                // A zero request returns 0 before the sign check and before touching the timeout
                // or the sink.
                if (byteCount == 0L) return 0L
                require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
                try {
                    (second as Timeout).throwIfReached()
                    val tail = sink.writableSegment(1)
                    // Reads no further than the end of the 8192-byte segment. For example, limit
                    // 8000 and byteCount 1000 give min(1000, 192) = 192.
                    val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
                    val bytesRead = (first as InputStream).read(tail.data, tail.limit, maxToCopy)
                    // On end of stream -1 is returned and the sink's size is left unchanged.
                    if (bytesRead == -1) {
                        if (tail.pos == tail.limit) {
                            // The segment stayed empty: hand it back to the pool
                            sink.head = tail.pop()
                            SegmentPool.recycle(tail)
                        }
                        return -1L
                    }
                    // The bytes land after limit, so advancing limit and the sink's size by the
                    // same count keeps them in step.
                    tail.limit += bytesRead
                    sink.size += bytesRead.toLong()
                    return bytesRead.toLong()
                } catch (e: AssertionError) {
                    // Only assertions that IoErrors accepts become IOException; all others
                    // propagate unchanged.
                    if (IoErrors.isWrappableAssertion(e)) {
                        throw IOException(e)
                    }
                    throw e
                }
            }
        }
    }

    override fun close() {
        // Kind 0 wraps close in the same enter/exit and timeout handling as read; kind 1 closes
        // the stream directly.
        when (kind) {
            0 -> {
                val delegate = second as Source
                val owner = first as TimeoutNode
                owner.enter()
                try {
                    try {
                        delegate.close()
                    } catch (e: IOException) {
                        throw if (owner.exit()) owner.newTimeoutException(e) else e
                    }
                } catch (e: Throwable) {
                    owner.exit()
                    throw e
                }
                if (owner.exit()) {
                    throw owner.newTimeoutException(null)
                }
            }
            else -> (first as InputStream).close()
        }
    }

    override fun timeout(): Timeout = when (kind) {
        0 -> first as TimeoutNode
        else -> second as Timeout
    }

    override fun toString() = when (kind) {
        0 -> "AsyncTimeout.source($second)"
        else -> "source($first)"
    }
}
