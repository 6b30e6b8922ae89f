/*
 * Pairs any value, possibly null, with a Long duration, comparing and hashing both by value and
 * printing the duration in formatted form.
 */
package app.core

class TimedValue(val value: Any?, val duration: Long) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TimedValue) {
            return false
        }
        if (value != other.value) {
            return false
        }
        DurationUtils.Companion
        return this.duration == other.duration
    }

    public override fun hashCode(): Int {
        // A null value hashes as 0, so the hash is then just the duration's hash.
        val hashCode: Int = (if (value != null) value.hashCode() else 0) * 31
        DurationUtils.Companion
        return hashCode + duration.hashCode()
    }

    public override fun toString(): String {
        // Only the text form formats the duration; equality and hashing use the raw Long.
        return "TimedValue(value=" + value + ", duration=" + DurationUtils.formatDuration(
            this.duration
        ) + ")"
    }
}
