/*
 * Defines an iterable range of Longs from start to endInclusive with a fixed step of 1, iterated
 * through LongProgressionIterator.
 */
package app.core

public abstract class LongProgression(
    start: Long,
    endInclusive: Long
) : Iterable<Long> {

    val first: Long = start

    // Last element reachable from first with a step of 1
    val last: Long = if (start < endInclusive) {
        // Any Long % 1L is 0, so both branches give last = endInclusive; start 3, end 7 yields
        // last 7.
        val endRem = endInclusive % 1L
        val endMod = if (endRem < 0L) endRem + 1L else endRem
        val startRem = start % 1L
        val startMod = if (startRem < 0L) startRem + 1L else startRem
        val diff = (endMod - startMod) % 1L
        endInclusive - (if (diff < 0L) diff + 1L else diff)
    } else {
        endInclusive
    }

    val step: Long = 1L

    public override fun iterator(): Iterator<Long> {
        return LongProgressionIterator(first, last, step)
    }

    public companion object
}
