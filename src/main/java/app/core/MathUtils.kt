package app.core

import kotlin.math.roundToInt as kRoundToInt

/** Float helpers of the renderers. */
object MathUtils {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    @JvmStatic
    fun min(a: Float, b: Float): Float = kotlin.math.min(a, b)

    @JvmStatic
    fun max(a: Float, b: Float): Float = kotlin.math.max(a, b)

    /** (a - b) * t + c: with c == b, moves b toward a by the fraction t. */
    @JvmStatic
    fun interpolate(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c

    @JvmStatic
    fun roundToInt(value: Float): Int = value.kRoundToInt()
}
