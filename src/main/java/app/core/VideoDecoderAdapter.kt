package app.core

import android.opengl.GLES20
import android.os.Bundle
import android.os.Parcel
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.ArrayDeque

/**
 * Three roles share these four fields. Mode 2 is a point renderer, any other mode is a
 * single-input cue decoder, and the four-argument constructor is an image transition. Methods cast
 * the fields for their own role, so calling them on another role's instance throws
 * ClassCastException.
 */
class VideoDecoderAdapter : ImageTransition, CueDecoder {
    val cells: Any
    var face: Any? = null
    var count: Int = 0
    var dirty: Boolean = false

    // Mode 2 holds a point buffer for drawing; any other mode sets up the cue decoder.
    constructor(mode: Int) {
        when (mode) {
            2 -> {
                // 200000 floats hold up to 50000 points of four floats each: x, y, z and birth
                // time in seconds.
                cells = FloatArray(200000)
            }
            else -> {
                // Decoder state is kept in count: 0 means the input is free, 1 handed out, 2
                // queued. dirty set means released.
                cells = InputBuffer(1)
                val outputBuffers = ArrayDeque<OffsetTimeline>()
                face = outputBuffers
                // Two output buffers. dequeueOutputBuffer returns null once both are taken.
                for (i in 0 until 2) {
                    outputBuffers.addFirst(OffsetTimeline(this, 1))
                }
                count = 0
            }
        }
    }

    /**
     * In this role count carries the duration and dirty the playing flag, both passed on to
     * DrawableTransition.
     */
    constructor(context: AnimatedDrawableObserver, request: ImageRequest, durationMillis: Int, isPlaying: Boolean) {
        cells = context
        face = request
        require(durationMillis > 0) { "durationMillis must be > 0." }
        count = durationMillis
        dirty = isPlaying
    }

    fun drawPoints(currentTimeSec: Float, program: Int, uProjMatrix: Int, uPointSize: Int, uColorInner: Int, uColorOuter: Int, uSoftness: Int, uCurrentTime: Int, aPosition: Int, aBirthTime: Int, mvp: FloatArray, innerRgb: FloatArray, outerRgb: FloatArray) {
        if (count <= 0 || program == 0) return
        val cells = this.cells as FloatArray
        // Keep only points that are at most 10 seconds old.
        var writeIdx = 0
        // Compacts in place and keeps order. With ages 3, 12 and 5, the third point moves to slot
        // 1 and count becomes 2.
        for (readIdx in 0 until count) {
            val birthTime = cells[readIdx * 4 + 3]
            val age = currentTimeSec - birthTime
            if (age <= 10f) {
                if (writeIdx != readIdx) {
                    cells[writeIdx * 4] = cells[readIdx * 4]
                    cells[writeIdx * 4 + 1] = cells[readIdx * 4 + 1]
                    cells[writeIdx * 4 + 2] = cells[readIdx * 4 + 2]
                    cells[writeIdx * 4 + 3] = cells[readIdx * 4 + 3]
                }
                writeIdx++
            }
        }
        // dirty makes the upload below refill the direct buffer.
        if (writeIdx != count) { count = writeIdx; dirty = true }
        if (count == 0) return
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(uProjMatrix, 1, false, mvp, 0)
        GLES20.glUniform1f(uPointSize, 80f)
        GLES20.glUniform3f(uColorInner, innerRgb[0], innerRgb[1], innerRgb[2])
        GLES20.glUniform3f(uColorOuter, outerRgb[0], outerRgb[1], outerRgb[2])
        GLES20.glUniform1f(uSoftness, 1f)
        GLES20.glUniform1f(uCurrentTime, currentTimeSec)
        var fb = face as FloatBuffer?
        if (fb == null || fb.capacity() < 200000) {
            // 800000 bytes are 200000 floats, enough for the whole point array.
            fb = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(800000))
            face = fb
            dirty = true
        }
        if (dirty) {
            fb.clear()
            fb.put(cells, 0, count * 4)
            fb.position(0)
            dirty = false
        } else fb.position(0)
        GLES20.glEnableVertexAttribArray(aPosition)
        fb.position(0)
        // The 16-byte stride is one four-float point. Position reads floats 0 to 2, and birth time
        // starts at float offset 3.
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 16, fb)
        GLES20.glEnableVertexAttribArray(aBirthTime)
        fb.position(3)
        GLES20.glVertexAttribPointer(aBirthTime, 1, GLES20.GL_FLOAT, false, 16, fb)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count)
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aBirthTime)
    }

    override fun applyTransition() {
        val animatedDrawableObserver = cells as AnimatedDrawableObserver
        val drawable = animatedDrawableObserver.imageView.drawable
        val animatedImageRequest = face as ImageRequest
        val drawable1 = animatedImageRequest.drawable()
        val scale = animatedImageRequest.request().scale
        val isCrossfade = animatedImageRequest is CrossfadeRequest
        // Cached crossfade results are set without animation.
        val animate = !isCrossfade || !(animatedImageRequest as CrossfadeRequest).cached
        val drawableCrossfadeTransition = DrawableTransition(
            drawable,
            drawable1,
            scale,
            count,
            animate,
            dirty
        )

        if (isCrossfade) {
            animatedDrawableObserver.setImage(drawableCrossfadeTransition)
        } else if (animatedImageRequest is DrawableLoadResult) {
            animatedDrawableObserver.setImage(drawableCrossfadeTransition)
        } else {
            // Any request that is neither kind fails here.
            throw NoWhenBranchMatchedException()
        }
    }

    fun addPoint(x: Float, y: Float, birthTimeSec: Float) {
        // Full at 50000 points. Further points are dropped without notice.
        if (count >= (200000 / 4)) return
        val cells = this.cells as FloatArray
        cells[count * 4] = x; cells[count * 4 + 1] = y; cells[count * 4 + 2] = 0f; cells[count * 4 + 3] = birthTimeSec
        count++; dirty = true
    }

    override fun setPositionUs(playbackPositionUs: Long) {}

    override fun onInputQueued(input: InputBuffer) {
        // The input may be queued only after dequeueInputBuffer handed it out, and only the owned
        // buffer is accepted.
        Assertions.checkState(!dirty)
        Assertions.checkState(count == 1)
        Assertions.checkArgument(cells === input)
        count = 2
    }

    override fun dequeueOutputBuffer(): OffsetTimeline? {
        Assertions.checkState(!dirty)
        if (count != 2 || (face as ArrayDeque<*>).isEmpty()) {
            return null
        }
        val outputBuffer = (face as ArrayDeque<*>).removeFirst() as OffsetTimeline
        val inputBuffer = cells as InputBuffer
        // When the input carries flag 4, the output gets the same flag and no data is parsed.
        if (inputBuffer.hasFlag(4)) {
            outputBuffer.setFlags(4)
        } else {
            val timeUs = inputBuffer.timeUs
            // The input data is a parcelled Bundle holding the cue bundles under key "c".
            val inputBufferData = inputBuffer.data!!.array()
            val inputBufferDataParcel = Parcel.obtain()
            inputBufferDataParcel.unmarshall(inputBufferData, 0, inputBufferData.size)
            inputBufferDataParcel.setDataPosition(0)
            val data = inputBufferDataParcel.readBundle(Bundle::class.java.classLoader)
            inputBufferDataParcel.recycle()
            // Throws if the bundle or key "c" is absent.
            val entriesBundles = data!!.getParcelableArrayList<Bundle>("c")!!
            val entries = ListConverter.convert(
                ParcelableFactory.FROM_BUNDLE,
                entriesBundles
            )
            val metadata = MetadataEntry(timeUs, entries)
            outputBuffer.initialize(inputBuffer.timeUs, metadata, 0)
        }
        // Clearing the input and resetting to state 0 lets it be handed out again.
        inputBuffer.clear()
        count = 0
        return outputBuffer
    }

    override fun dequeueInputBuffer(): InputBuffer? {
        Assertions.checkState(!dirty)
        if (count != 0) {
            return null
        }
        count = 1
        return cells as InputBuffer
    }

    override fun flush() {
        Assertions.checkState(!dirty)
        (cells as InputBuffer).clear()
        count = 0
    }

    override fun release() {
        // Only marks release. Every decoder call after this fails its checkState.
        dirty = true
    }
}
