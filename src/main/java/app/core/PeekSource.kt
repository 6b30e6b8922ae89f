package app.core

/**
 * This source doesn't consume or acquire any resources because it can only be used to peek into an
 * upstream [BufferedSource]. As such, there's nothing to close.
 *
 * No other thread should read from the upstream [BufferedSource] instance after creating the
 * `PeekSource` with it, otherwise the peek behavior of `PeekSource` won't work and can throw
 * exceptions.
 */
internal class PeekSource(
    private val upstream: BufferedSource
) : Source {

    private val buffer: Buffer3 = upstream.buffer
    private var closed: Boolean = false

    /**
     * Our current position within the buffer.
     */
    private var position: Long = 0L

    /**
     * Head can be null or a valid segment.
     */
    private var headSegment: BufferSegment? =
        buffer.head

    /**
     * Can be -1 if head is null.
     */
    private var expectedSegmentPos: Int =
        headSegment?.pos ?: -1

    override fun read(sink: Buffer3, byteCount: Long): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

        check(!closed) { "closed" }

        // Any upstream read moves the head segment or its pos, so a mismatch invalidates this
        // peek.
        val expectedSegment = headSegment
        if (expectedSegment != null) {
            val actualSegment = buffer.head
            if (expectedSegment !== actualSegment ||
                actualSegment != null && expectedSegmentPos != actualSegment.pos
            ) {
                throw IllegalStateException(
                    "Peek source is invalid because upstream source was used"
                )
            }
        }

        // A zero-byte read returns 0 after the checks, without requesting upstream data.
        if (byteCount == 0L) return 0L

        // Make sure upstream holds at least one byte past our position.
        if (!upstream.request(position + 1)) return -1L

        // On the first call, when expectedSegment was null, we have to pick up the new segment.
        if (headSegment == null) {
            headSegment = buffer.head
            if (headSegment != null) {
                expectedSegmentPos = headSegment!!.pos
            }
        }

        // Copy bytes from our position in the buffer.
        val bytesToCopy = minOf(byteCount, buffer.size - position)
        buffer.copyTo(position, sink, bytesToCopy)
        position += bytesToCopy
        return bytesToCopy
    }

    override fun timeout(): Timeout = upstream.timeout()

    /**
     * Only sets a flag; later reads throw.
     */
    override fun close() {
        closed = true
    }
}
