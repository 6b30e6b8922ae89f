/*
 * Stores points as four floats each (x, y, a z fixed at 0, and birth time) in one array and draws
 * them as GL points. addPoint appends a point and sets dirty; drawPoints first compacts out points
 * older than ten seconds, then copies the array into a lazily created direct FloatBuffer only when
 * dirty, binds position and birth time from that buffer and issues a single draw call. drawPoints
 * makes GLES20 calls, so it needs a current GL context and the locations from the given program.
 */
package app.core

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.FloatBuffer

/**
 * A point renderer (mode 2): cells holds the points, count how many, dirty marks new ones.
 */
class VideoDecoderAdapter {
    /**
     * Only mode 2 is accepted, which makes this a 200000-float array with room for 50000 points.
     */
    val cells: Any
    var face: Any? = null
    var count: Int = 0
    /**
     * Set whenever the array changes or a new buffer is made, and cleared after the upload, so
     * unchanged frames skip the copy.
     */
    var dirty: Boolean = false

    // Mode 2 holds a point buffer for drawing.
    constructor(mode: Int) {
        when (mode) {
            2 -> {
                cells = FloatArray(200000)
            }
            else -> throw IllegalArgumentException("mode $mode")
        }
    }

    fun drawPoints(currentTimeSec: Float, program: Int, uProjMatrix: Int, uPointSize: Int, uColorInner: Int, uColorOuter: Int, uSoftness: Int, uCurrentTime: Int, aPosition: Int, aBirthTime: Int, mvp: FloatArray, innerRgb: FloatArray, outerRgb: FloatArray) {
        if (count <= 0 || program == 0) return
        val cells = this.cells as FloatArray
        // Keep only points that are at most 10 seconds old.
        var writeIdx = 0
        // In-place compaction keeps the order: with count 3 and ages of 2, 12 and 5 seconds, the
        // third point moves to slot 1 and count becomes 2.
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
        if (writeIdx != count) { count = writeIdx; dirty = true }
        // If every point has expired, nothing is drawn.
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
            // 800000 bytes hold 200000 floats, matching the array.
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
        // A 16-byte stride spans one four-float point; position 0 feeds x, y and z here, and
        // position 3 feeds the birth time below.
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 16, fb)
        GLES20.glEnableVertexAttribArray(aBirthTime)
        fb.position(3)
        GLES20.glVertexAttribPointer(aBirthTime, 1, GLES20.GL_FLOAT, false, 16, fb)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count)
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aBirthTime)
    }

    fun addPoint(x: Float, y: Float, birthTimeSec: Float) {
        // Once 50000 points are stored, further points are ignored until drawPoints prunes old
        // ones.
        if (count >= (200000 / 4)) return
        val cells = this.cells as FloatArray
        cells[count * 4] = x; cells[count * 4 + 1] = y; cells[count * 4 + 2] = 0f; cells[count * 4 + 3] = birthTimeSec
        count++; dirty = true
    }
}
