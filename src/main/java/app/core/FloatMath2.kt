/*
 * Bounds a float to [min, max]; coerceIn throws when min exceeds max.
 */
package app.core

/** Clamp helpers. */
object FloatMath2 {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
