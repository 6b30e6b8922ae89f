/*
 * Marks a point in time on a double-valued time source by keeping the source reading taken when
 * the mark was made (offset) plus a Duration adjustment (reading); elapsed time and differences
 * are computed from both parts. The file-level suppression lets the code use kotlin.time members
 * that are not public, such as the source's read and unit and shortName.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.time.AbstractDoubleTimeSource
import kotlin.time.ComparableTimeMark
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlin.time.shortName
import kotlin.time.toDuration

@ExperimentalTime
class DoubleTimeMark(private val offset: Double, private val timeSource: AbstractDoubleTimeSource, private val reading: Duration) : ComparableTimeMark {
    override fun elapsedNow(): Duration =
        (timeSource.read() - offset).toDuration(timeSource.unit) - reading

    override operator fun plus(duration: Duration): ComparableTimeMark =
        DoubleTimeMark(offset, timeSource, reading + duration)

    override operator fun minus(other: ComparableTimeMark): Duration {
        if (other is DoubleTimeMark && other.timeSource == timeSource) {
            // Equal infinite offsets cancel out
            if (reading == other.reading && reading.isInfinite()) {
                // Subtracting two equal infinite Durations is undefined and throws, so this case
                // returns zero before that subtraction is reached.
                return Duration.ZERO
            }
            val readingDiff = reading - other.reading
            // Example with a seconds unit: offsets 10.0 and 4.0 with readings 1s and 0s give 6s +
            // 1s = 7s.
            val offsetDiff = (offset - other.offset).toDuration(timeSource.unit)
            return offsetDiff + readingDiff
        }
        throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")
    }

    override fun equals(other: Any?): Boolean =
        other is DoubleTimeMark && timeSource == other.timeSource && this - other == Duration.ZERO

    override fun hashCode(): Int {
        return (offset.toDuration(timeSource.unit) + reading).hashCode()
    }

    override fun toString() = "DoubleTimeMark($offset${timeSource.unit.shortName()} + " +
        "$reading, $timeSource)"
}
