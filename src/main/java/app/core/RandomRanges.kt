package app.core

import kotlin.random.Random

/** Random spreads of the particle code. */
object RandomRanges {
    /** base + nextFloat * span. */
    @JvmStatic
    fun randomFloatInRange(random: Random, base: Float, span: Float): Float = base + random.nextFloat() * span

    @JvmStatic
    fun randomFloatInRange(random: java.util.Random, base: Float, span: Float): Float = base + random.nextFloat() * span
}
