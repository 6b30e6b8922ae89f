/*
 * Every helper draws exactly one nextFloat, so a seeded source stays in step; the three centred
 * names give identical values for the same draw, for both random types.
 */
package app.core

import kotlin.random.Random

/** Random spreads of the particle code. */
object RandomUtils {
    /** (nextFloat - center) * scale. */
    @JvmStatic
    fun centeredFloat(random: Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun nextScaled(random: Random, center: Float, scale: Float): Float = centeredFloat(random, center, scale)

    /**
     * The arguments are a center and a scale, not bounds: center 0.5 and scale 4 give values in
     * [-2, 2).
     */
    @JvmStatic
    fun randomInRange(random: Random, center: Float, scale: Float): Float = centeredFloat(random, center, scale)

    /** base + nextFloat * span. */
    @JvmStatic
    fun randomFloatInRange(random: Random, base: Float, span: Float): Float = base + random.nextFloat() * span

    // The same spreads for callers holding a java.util.Random.
    @JvmStatic
    fun centeredFloat(random: java.util.Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun nextScaled(random: java.util.Random, center: Float, scale: Float): Float = centeredFloat(random, center, scale)

    @JvmStatic
    fun randomInRange(random: java.util.Random, center: Float, scale: Float): Float = centeredFloat(random, center, scale)

    /**
     * The lower bound is included and the upper excluded: base 1 and span 3 give values in [1, 4).
     */
    @JvmStatic
    fun randomFloatInRange(random: java.util.Random, base: Float, span: Float): Float = base + random.nextFloat() * span
}
