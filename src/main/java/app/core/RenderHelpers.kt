/*
 * Gives the galaxy renderers static entry points for shader compiling, program linking, error
 * logging and random floats; @JvmStatic lets Java code call them directly on RenderHelpers. Each
 * method passes its arguments unchanged to BufferUtils and returns that result, adding no checks
 * of its own.
 */
package app.core

import kotlin.random.Random

/** Shader and random helpers of the galaxy renderers (same rules as [BufferUtils]). */
object RenderHelpers {
    @JvmStatic
    fun loadShader(type: Int, source: String?): Int = BufferUtils.compileShader(type, source)

    @JvmStatic
    fun linkProgram(vertexShader: Int, fragmentShader: Int): Int = BufferUtils.linkProgram(vertexShader, fragmentShader)

    @JvmStatic
    fun logError(message: String, detail: String?, tag: String) = BufferUtils.logError(message, detail, tag)

    @JvmStatic
    fun randomAround(random: Random, center: Float, scale: Float): Float = BufferUtils.randomFloat(random, center, scale)

    /** [base] + nextFloat * [span]. */
    @JvmStatic
    fun randomInRange(random: Random, base: Float, span: Float): Float = BufferUtils.randomBetween(random, base, span)
}
