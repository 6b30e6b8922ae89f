package app.core

import android.graphics.Paint
import android.util.Log
import kotlin.math.abs
import kotlin.math.sin

/**
 * Easing and small arithmetic helpers of the renderers. The easing ones all compute
 * (target - current) * t + base; called with base == current they move current toward target by
 * the fraction t.
 */
object MathUtils2 {
    @JvmStatic
    fun lerp(target: Float, current: Float, t: Float, base: Float): Float = (target - current) * t + base

    @JvmStatic
    fun lerpTo(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun approach(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun smoothTowards(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun smoothTo(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun smoothDamp(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun mix(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun interpolate(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun damp(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun dampedMove(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun stepToward(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    @JvmStatic
    fun applyLerpForce(target: Float, current: Float, t: Float, base: Float): Float = lerp(target, current, t, base)

    /** a * b + c + d. */
    @JvmStatic
    fun productSum(a: Float, b: Float, c: Float, d: Float): Float = a * b + c + d

    @JvmStatic
    fun mulAddAdd(a: Float, b: Float, c: Float, d: Float): Float = a * b + c + d

    /** a * b * c + d: adds a rate times a factor times a step to an accumulated value. */
    @JvmStatic
    fun accumulate(a: Float, b: Float, c: Float, d: Float): Float = a * b * c + d

    /** [base] + a repeatable value in [0, 1) for ([index], [seed]) times [span]. */
    @JvmStatic
    fun seededRange(index: Int, seed: Int, base: Float, span: Float): Float {
        val v = sin(index * 12.9898f + seed * 78.233f) * 43758.547f
        return base + abs(v - v.toInt()) * span
    }

    /** Byte index of pixel (x, y) in a row-major image [width] pixels wide with [stride] bytes a pixel. */
    @JvmStatic
    fun pixelIndex(y: Int, width: Int, x: Int, stride: Int): Int = (y * width + x) * stride

    @JvmStatic
    fun createPaint(color: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    @JvmStatic
    fun newPaint(color: Int): Paint = createPaint(color)

    @JvmStatic
    fun colorPaint(color: Int): Paint = createPaint(color)

    @JvmStatic
    fun solidPaint(color: Int): Paint = createPaint(color)

    @JvmStatic
    fun concatThree(a: String?, b: String?, c: String?): String = "$a$b$c"

    @JvmStatic
    fun logInt(value: Int, message: String, tag: String) {
        Log.d(tag, message + value)
    }

    @JvmStatic
    fun logWithCount(count: Int, message: String, tag: String) {
        Log.d(tag, message + count)
    }

    @JvmStatic
    fun logWithPrefix(prefix: String, message: String?, tag: String) {
        Log.d(tag, prefix + message)
    }
}
