/*
 * Wrappers over Kotlin's coerce functions and until; several names give identical results.
 */
package app.core

/** Range helpers of the renderers (clamp, lower and upper bounds). */
object RangeUtils {
    /**
     * coerceIn throws IllegalArgumentException if min exceeds max; clampFloat and clampInt do too.
     */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    @JvmStatic
    fun clampFloat(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    @JvmStatic
    fun atLeast(value: Float, min: Float): Float = value.coerceAtLeast(min)

    @JvmStatic
    fun atMost(value: Float, max: Float): Float = value.coerceAtMost(max)

    @JvmStatic
    fun limit(value: Float, max: Float): Float = value.coerceAtMost(max)

    /**
     * Only caps at max, like atMost and limit: 1.4 with max 1 gives 1.
     */
    @JvmStatic
    fun computeBlend(value: Float, max: Float): Float = value.coerceAtMost(max)

    @JvmStatic
    fun capLong(value: Long, max: Long): Long = value.coerceAtMost(max)

    /**
     * The end is excluded: rangeOf(2, 5) is 2, 3, 4, and the range is empty when end is not
     * greater than start.
     */
    @JvmStatic
    fun rangeOf(start: Int, end: Int): IntRange = start until end

    /** a * (b + c * d). */
    @JvmStatic
    fun mapRange(a: Float, b: Float, c: Float, d: Float): Float = a * (b + c * d)
}
