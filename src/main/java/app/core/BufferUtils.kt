package app.core

import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.random.Random

/**
 * Small GL and number helpers the renderers share: native-order float buffers, shader compile and
 * link with logged failures, and the random spreads the particle code uses.
 */
object BufferUtils {
    private const val TAG = "BufferUtils"

    /** Views [buffer] as floats in the platform's byte order, as GL expects. */
    @JvmStatic
    fun toFloatBuffer(buffer: ByteBuffer): FloatBuffer = buffer.order(ByteOrder.nativeOrder()).asFloatBuffer()

    @JvmStatic
    fun asFloatBuffer(buffer: ByteBuffer): FloatBuffer = toFloatBuffer(buffer)

    @JvmStatic
    fun nativeFloatBuffer(buffer: ByteBuffer): FloatBuffer = toFloatBuffer(buffer)

    /** Compiles [source] as a shader of [type]; returns 0 (and logs) when it does not compile. */
    @JvmStatic
    fun compileShader(type: Int, source: String?): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, source ?: "")
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    @JvmStatic
    fun loadShader(type: Int, source: String?): Int = compileShader(type, source)

    /** Links the two shaders into a program; returns 0 (and logs) when linking fails. */
    @JvmStatic
    fun linkProgram(vertexShader: Int, fragmentShader: Int): Int {
        val program = GLES20.glCreateProgram()
        if (program == 0) return 0
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    @JvmStatic
    fun createProgram(vertexShader: Int, fragmentShader: Int): Int = linkProgram(vertexShader, fragmentShader)

    @JvmStatic
    fun linkShaders(vertexShader: Int, fragmentShader: Int): Int = linkProgram(vertexShader, fragmentShader)

    /** (nextFloat - [center]) * [scale]: a spread of width [scale] around 0 for center 0.5. */
    @JvmStatic
    fun randomFloat(random: Random, center: Float, scale: Float): Float = (random.nextFloat() - center) * scale

    @JvmStatic
    fun centeredRandom(random: Random, center: Float, scale: Float): Float = randomFloat(random, center, scale)

    @JvmStatic
    fun randomAround(random: Random, center: Float, scale: Float): Float = randomFloat(random, center, scale)

    @JvmStatic
    fun randomOffset(random: Random, center: Float, scale: Float): Float = randomFloat(random, center, scale)

    @JvmStatic
    fun randomRange(random: Random, center: Float, scale: Float): Float = randomFloat(random, center, scale)

    @JvmStatic
    fun randomInRange(random: Random, center: Float, scale: Float): Float = randomFloat(random, center, scale)

    /** [base] + nextFloat * [span]. */
    @JvmStatic
    fun randomBetween(random: Random, base: Float, span: Float): Float = base + random.nextFloat() * span

    @JvmStatic
    fun scaledRandom(random: Random, base: Float, span: Float): Float = randomBetween(random, base, span)

    @JvmStatic
    fun randomSpeed(random: Random, base: Float, span: Float): Float = randomBetween(random, base, span)

    @JvmStatic
    fun logError(message: String, detail: String?, tag: String) {
        Log.e(tag, message + detail)
    }

    @JvmStatic
    fun logWarning(message: String, detail: String?, tag: String) {
        Log.w(tag, message + detail)
    }

    /** "count" followed by [suffix], e.g. "3/10". */
    @JvmStatic
    fun formatCharCount(count: Int, suffix: String): String = "$count$suffix"
}
