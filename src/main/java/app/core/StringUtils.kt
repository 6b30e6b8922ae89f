/*
 * Stateless helpers kept in one object: randomBetween and randomFloat compute the same value, each
 * overloaded for kotlin.random.Random and java.util.Random, newPaint only forwards to createPaint,
 * and logError joins message and detail before logging.
 */
package app.core

import android.graphics.Paint
import android.util.Log
import kotlin.random.Random

/** String, log, paint and easing helpers the code calls under this name. */
object StringUtils {
    /** (target - current) * t + base. */
    @JvmStatic
    fun lerp(target: Float, current: Float, t: Float, base: Float): Float = (target - current) * t + base

    /** (nextFloat - center) * scale. */
    @JvmStatic
    fun randomBetween(random: Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    /**
     * Same formula as the Kotlin Random overload; for example nextFloat 0.75 with center 0.5 and
     * scale 4 gives 0.25 * 4 = 1.0.
     */
    @JvmStatic
    fun randomBetween(random: java.util.Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun randomFloat(random: Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun randomFloat(random: java.util.Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun createPaint(flags: Int, color: Int): Paint = Paint(flags).apply { this.color = color }

    @JvmStatic
    fun newPaint(flags: Int, color: Int): Paint = createPaint(flags, color)

    @JvmStatic
    fun logError(message: String, detail: String?, tag: String, error: Throwable?) {
        // String concatenation turns a null detail into the text null after the message.
        Log.e(tag, message + detail, error)
    }

    /** [prefix] followed by [value]. */
    @JvmStatic
    fun concat(value: Int, prefix: String): String = prefix + value
}
