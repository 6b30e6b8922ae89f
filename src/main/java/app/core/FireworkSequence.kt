/*
 * Holds a stroke, a step and three mutable counters that start at zero. Equality and hashing cover
 * all five, plus the fixed burst bounds 4 and 6 that toString reports, so the hash changes
 * whenever a counter does.
 */
package app.core

class FireworkSequence(
    val stroke: StrokeRecorder,
    val step: Int
) {

    var nextPointIndex = 0

    var burnedUntilIndex = 0

    var frameCooldown = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FireworkSequence) return false
        if (stroke != other.stroke) return false
        if (nextPointIndex != other.nextPointIndex) return false
        if (burnedUntilIndex != other.burnedUntilIndex) return false
        if (frameCooldown != other.frameCooldown) return false
        if (step != other.step) return false
        return true
    }

    override fun hashCode(): Int {
        var result = stroke.hashCode()
        result = 31 * result + nextPointIndex
        result = 31 * result + burnedUntilIndex
        result = 31 * result + frameCooldown
        result = 31 * result + step
        // The constants 4 and 6 are mixed in like fields, so they add the same amount to every
        // instance's hash.
        result = 31 * result + 4
        result = 31 * result + 6
        return result
    }

    override fun toString(): String {
        return "FireworkSequence(stroke=$stroke, nextPointIndex=$nextPointIndex, burnedUntilIndex=$burnedUntilIndex, frameCooldown=$frameCooldown, step=$step, burstPerPointMin=4, burstPerPointMax=6)"
    }
}
