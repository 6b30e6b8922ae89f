package app.core

/** The step a data-class hashCode takes for one Long field. */
object HashingHelper {
    /** Adds the hash of [value] to [accumulated], then multiplies by [multiplier]. */
    fun hashLong(value: Long, accumulated: Int, multiplier: Int): Int =
        (accumulated + java.lang.Long.hashCode(value)) * multiplier
}
