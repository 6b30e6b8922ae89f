/*
 * Orders two time points by comparing their difference with zero.
 */
package app.core

object DurationComparator {
    fun compare(mark: TimePoint, other: TimePoint): Int =
        DurationUtils.compare(mark - other, 0L)
}
