/*
 * Keeps reusable BufferSegment objects in several lock-free stacks. Each thread picks a stack from
 * its id. take and recycle briefly swap EMPTY_SEGMENT in as a busy marker, then restore a real
 * top. If the stack is busy, take allocates a new segment and recycle drops the segment.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference

internal object SegmentPool {

  // Marks a pool as currently in use by another thread
  val EMPTY_SEGMENT = BufferSegment(ByteArray(0), 0, 0, false, false)
  /**
   * Rounds processors × 2 − 1 down to a power of two, so that id and (SHARE_COUNT − 1) is a valid
   * index. For example, 4 processors give highestOneBit(7) = 4.
   */
  val SHARE_COUNT = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)
  val SEGMENT_POOLS = Array(SHARE_COUNT) { AtomicReference<BufferSegment?>() }

    fun take(): BufferSegment {
        val top = SEGMENT_POOLS[(Thread.currentThread().id and (SHARE_COUNT - 1L)).toInt()]
        val first = top.getAndSet(EMPTY_SEGMENT)
        if (first === EMPTY_SEGMENT) return BufferSegment()
        if (first == null) {
            top.set(null)
            return BufferSegment()
        }

        top.set(first.next)
        first.next = null
        // While pooled, limit held the running byte count, so it is cleared before reuse.
        first.limit = 0
        return first
    }

    fun recycle(segment: BufferSegment) {
        // Segments still linked into a list are rejected, and shared segments are never pooled.
        if (segment.next != null || segment.prev != null) throw IllegalArgumentException("Failed requirement.")
        if (segment.shared) return

        val top = SEGMENT_POOLS[(Thread.currentThread().id and (SHARE_COUNT - 1L)).toInt()]
        val oldTop = top.getAndSet(EMPTY_SEGMENT)

        if (oldTop === EMPTY_SEGMENT) return

        // Each pool holds at most 64 KiB; every segment adds 8 KiB
        val popTotal = oldTop?.limit ?: 0
        // The top segment's limit doubles as the pool total. The 8th segment gets 57,344 + 8,192 =
        // 65,536, and any segment recycled after that is dropped.
        if (popTotal >= 65_536) {
            top.set(oldTop)
            return
        }
        segment.next = oldTop
        segment.pos = 0
        segment.limit = popTotal + 8_192
        top.set(segment)
    }

}
