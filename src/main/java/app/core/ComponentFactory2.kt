/*
 * Groups helpers on one class whose integer kind selects the behavior of apply, toString and
 * newContainer, plus companion utilities that need no instance. The companion allocates
 * native-order float buffers, finds an AAC encoder, decodes Base64 text, maps quality levels to
 * bitrates and emits wave-layer strokes through a DrawCallback. Instances also serve as a
 * BitmapPool that keeps nothing: get and getDirty allocate a new bitmap on every call and put
 * recycles the one it receives, so trimMemory and clearMemory have no state to release. Streams
 * from openInputStream are meant to be closed through closeInputStream.
 */
package app.core

import android.graphics.Bitmap
import android.media.MediaCodecList
import android.util.Log
import com.google.gson.internal.LinkedTreeMap
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sin
import okio.ByteString

/**
 * The kind fixed at construction is the only per-instance state, and it is read on every call to
 * apply, toString and newContainer.
 */
class ComponentFactory2(val kind: Int) : BitmapPool {
    fun inputStreamClass(): Class<*> = java.io.InputStream::class.java

    companion object {
        /**
         * The capacity counts floats, so four bytes are reserved for each one; the direct buffer
         * uses native byte order so native code can read it without swapping bytes.
         */
        fun allocateFloatBuffer(capacity: Int): FloatBuffer {
            return ByteBuffer.allocateDirect(capacity * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }
        /**
         * Walks the codecs in list order and returns the name of the first encoder that accepts
         * the AAC MIME type, or null if no encoder does.
         */
        fun findAacEncoderName(): String? {
            val codecCount = MediaCodecList.getCodecCount()
            for (i in 0 until codecCount) {
                val info = MediaCodecList.getCodecInfoAt(i)
                if (info.isEncoder) {
                    for (type in info.supportedTypes) {
                        if (type.equals("audio/mp4a-latm", ignoreCase = true)) {
                            Log.d("AudioEncoderCore", "Found audio codec: ${info.name}")
                            return info.name
                        }
                    }
                }
            }
            return null
        }
        /**
         * Accepts both the standard alphabet ('+', '/') and the URL-safe one ('-', '_'); any other
         * character except whitespace makes it return null. For example, "TWE=" trims to 3 chars
         * (T=19, W=22, E=4), so the array holds 3*6/8 = 2 bytes, and the 3-char tail emits 0x4D
         * 0x61, which is "Ma".
         */
        fun String.decodeBase64(): ByteString? {
            // Handle padding and line breaks by skipping them
            var limit = length
            while (limit > 0 && (this[limit - 1] == '=' || this[limit - 1] == '\n' || this[limit - 1] == '\r' || this[limit - 1] == ' ' || this[limit - 1] == '\t')) {
                limit--
            }

            // Sized from the trimmed length, so whitespace inside the text makes this array too
            // large, and the copy at the end shrinks it.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            // The word is never reset; earlier bits shift out past bit 31, and only bits 0 to 23
            // are ever read, so that loss does no harm.
            var word = 0
            for (pos in 0 until limit) {
                val c = this[pos]
                val bits: Int
                when (c) {
                    in 'A'..'Z' -> bits = c - 'A'
                    in 'a'..'z' -> bits = c - 'a' + 26
                    in '0'..'9' -> bits = c - '0' + 52
                    '+', '-' -> bits = 62
                    '/', '_' -> bits = 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }
                // Append this char's 6 bits to the word.
                word = word shl 6 or bits
                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }
            when (inCount % 4) {
                1 -> {
                    // We read 1 char followed by "===". But 6 bits is a truncated byte!
                    return null
                }
                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }
            // If we sized our out byte array perfectly, we're complete. Otherwise copy to a shorter
            // array.
            return ByteString.of(*
                if (outCount == out.size) {
                    out
                } else {
                    out.copyOf(outCount)
                },
            )
        }
        // Emits one stroke per visible layer through [runnable].
        fun renderWaveLayers(
            phase: Float,
            layer: Float,
            baseline: Float,
            elevation: Float,
            waveSpeed: Float,
            pulseSpeed: Float,
            runnable: DrawCallback
        ) {
            val isEdge = abs(layer) < 0.1f && elevation > 0f
            // Edge layers always draw 10 strokes; any other layer draws |sin| * 4 truncated plus
            // 5, which gives 5 to 9.
            val layerCount = if (isEdge) 10 else (sin((elevation * 54f + layer * 132f).toDouble()).toFloat().absoluteValue * 4f).toInt() + 5
            // Edge layers are 55 wide; others range from 35 to 60.
            val layerWidth = if (isEdge) 55f else sin((layer * 50f).toDouble()).toFloat().absoluteValue * 25f + 35f
            // Scales every stroke in this call by a factor between 0.8 and 1.2.
            val densityBoost = sin((elevation * 10f + layer * 20f).toDouble()).toFloat() * 0.2f + 1f
            val cA = floatArrayOf(0.02f, 0.25f, 0.05f, 0.60f)
            val cB = floatArrayOf(0.25f, 0.85f, 0.20f, 1.00f)
            val cC = floatArrayOf(0.15f, 0.25f, 0.05f, 0.60f)
            val cD = floatArrayOf(0.85f, 0.90f, 0.15f, 1.00f)
            for (i in 0 until layerCount) {
                val progress = if (layerCount > 1) i.toFloat() / (layerCount - 1) else 0.5f
                // Spreads the strokes evenly from +width/2 down to -width/2; with 10 strokes of
                // width 55, stroke 0 sits at 27.5 and stroke 9 at -27.5.
                val offset = (0.5f - progress) * layerWidth
                val index = i.toFloat()
                val pulsePhase = index * 20.0f + (elevation * 5.0f + layer * 10.0f)
                // The sine term keeps the factor between 0.6 and 1.4 before pulseSpeed and
                // densityBoost scale it.
                val waveAmp = (sin(pulsePhase.toDouble()).toFloat() * 0.4f + 1.0f) * pulseSpeed * densityBoost
                val radialFade = 1f - RangeUtils.clamp(phase - (abs(layer) * 0.3f + 0.5f), 0f, 1f)
                val waveScale = 1.6f * waveAmp * (1f - radialFade * radialFade)
                // Strokes with scale 0.01 or less are skipped, so a call can emit fewer strokes
                // than layerCount.
                if (waveScale <= 0.01f) continue
                val xPos = waveSpeed + offset + RangeUtils.mapRange(elevation, 0.5f, 1.5f, sin((((i % 3) * 0.5f + 2.0f) * phase + (index * 1.5f + layer)).toDouble()).toFloat())
                val half = layerCount / 2.0f
                val depth = (index - half) * 0.04f
                // Strokes below the midpoint tilt one way and the rest the other; with 10 strokes,
                // half is 5, so indices 0 to 4 get +1.
                val zBias = if (index < half) 1f else -1f
                val turb = sin((pulsePhase * 3.14f).toDouble()).toFloat() * 0.5f + 0.5f
                // Cubing turb keeps it between 0 and 1 but pulls most values toward 0.
                val wave = turb * turb * turb
                // Only the RGB channels vary with wave; alpha stays at cA's and cB's fixed values.
                val colorStart = floatArrayOf(MathUtils2.lerp(cC[0], cA[0], wave, cA[0]), MathUtils2.lerp(cC[1], cA[1], wave, cA[1]),
                    MathUtils2.lerp(cC[2], cA[2], wave, cA[2]), cA[3])
                val colorEnd = floatArrayOf(
                    MathUtils2.lerp(cD[0], cB[0], wave, cB[0]),
                    MathUtils2.lerp(cD[1], cB[1], wave, cB[1]),
                    MathUtils2.lerp(cD[2], cB[2], wave, cB[2]),
                    cB[3]
                )
                runnable.invoke(layer + depth, baseline, index * 0.005f + elevation, waveAmp * 0.12f * zBias, waveScale, xPos, 5.0f, 0.0f, colorStart, colorEnd, 4, -0.5f)
            }
        }

        /**
         * Eight shared instances with kinds 1 to 8.
         */
        val ENCODING_FACTORY: ComponentFactory2 = ComponentFactory2(1)
        val BITMAP_FACTORY: ComponentFactory2 = ComponentFactory2(2)
        val STREAM_FACTORY: ComponentFactory2 = ComponentFactory2(3)
        val SCHEDULER_FACTORY: ComponentFactory2 = ComponentFactory2(4)
        val BITMAP_POOL_FACTORY: ComponentFactory2 = ComponentFactory2(5)
        val MAP_FACTORY: ComponentFactory2 = ComponentFactory2(6)
        val REQUEST_DATA_FACTORY: ComponentFactory2 = ComponentFactory2(7)
        val PARSER_FACTORY: ComponentFactory2 = ComponentFactory2(8)
        /**
         * Levels 6 and 18 share a bitrate; any level not listed, such as 13 or 19, throws
         * IllegalArgumentException with no message.
         */
        fun bitrateForLevel(qualityLevel: Int): Int {
            return when (qualityLevel) {
                5     -> 80_000
                6, 18 -> 768_000
                7     -> 192_000
                8     -> 2_250_000
                9     -> 40_000
                10    -> 100_000
                11    -> 16_000
                12    -> 7_000
                14    -> 3_062_500
                15    -> 8_000
                16    -> 256_000
                17    -> 336_000
                20    -> 63_750
                else  -> throw IllegalArgumentException()
            }
        }

    }

    /**
     * Kind 20 expects a 4-element array and every other kind a 9-element array; require throws
     * IllegalArgumentException when the size differs, and the cast throws ClassCastException if
     * args is not an Array.
     */
    @Suppress("UNCHECKED_CAST")
    fun apply(args: Any?): Any? = when (kind) {
        20   -> {
            val array = args as Array<Any?>
            require(array.size == 4) {
                "Array of size 4 expected but got ${array.size}"
            }
            val value0 = array[0]
            val value1 = array[1]
            val value2 = array[2]
            val value3 = array[3]

            throw NullPointerException()
        }
        else -> {
            val array = args as Array<Any?>
            require(array.size == 9) {
                "Array of size 9 expected but got ${array.size}"
            }
            val value0 = array[0]
            val value1 = array[1]
            val value2 = array[2]
            val value3 = array[3]
            val value4 = array[4]
            val value5 = array[5]
            val value6 = array[6]
            val value7 = array[7]
            val value8 = array[8]
            throw NullPointerException()
        }
    }

    /**
     * Nothing is pooled: the bitmap is recycled at once, so callers must not use it after handing
     * it back.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun toString(): String =
        when (kind) {
            // Only kind 5 returns a fixed string; every other kind uses the default Object text.
            1 -> super.toString()
            2 -> super.toString()
            3 -> super.toString()
            4 -> super.toString()
            5 -> "coil.request.NullRequestData"
            6 -> super.toString()
            7 -> super.toString()
            8 -> super.toString()
            else -> super.toString()
        }

    override fun trimMemory(level: Int) {}

    /**
     * Allocates a new bitmap on every call; since nothing is reused, this returns the same result
     * as getDirty.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun clearMemory() {}

    /**
     * Returns true for any argument.
     */
    fun test(fileStream: Any): Boolean = true

    /**
     * The caller owns the returned stream and releases it through closeInputStream.
     */
    fun openInputStream(file: File): Any = file.inputStream()

    /**
     * Any value that is not an InputStream, including null, fails the cast and throws before close
     * runs.
     */
    fun closeInputStream(inputStream: Any?) {
        (inputStream as InputStream).close()
    }

    /**
     * Kind 12 gets an ArrayList; every other kind, including all eight shared instances, gets a
     * LinkedTreeMap.
     */
    fun newContainer(): Any = when (kind) {
        12 -> ArrayList<Any>()
        else -> LinkedTreeMap<Any, Any>(true)
    }

    /** The grass layers of the flowers-forest scene (FlowersForestRenderer calls it on its instance). */
    fun drawWaveLayers(phase: Float, layer: Float, baseline: Float, elevation: Float, waveSpeed: Float, pulseSpeed: Float, runnable: DrawCallback) =
        renderWaveLayers(phase, layer, baseline, elevation, waveSpeed, pulseSpeed, runnable)

    /**
     * Channel 7 maps to 6; every other channel maps to 3.
     */
    fun mapChannel(channel: Int): Int = if (channel != 7) 3 else 6
}
