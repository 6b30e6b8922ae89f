/*
 * Collects points on the CPU and draws them as GL_POINTS with OpenGL ES 2.0. addVertex writes into
 * data and sets dirty. draw sets the shader uniforms, copies data into a direct FloatBuffer only
 * when dirty, and binds two attributes that share one interleaved buffer. reset empties the batch
 * without clearing data, so later adds overwrite from the start. The GL calls need a current GL
 * context on the calling thread.
 */
package app.core

/**
 * Holds a point list for drawing: up to capacity points of four floats each in data; dirty marks
 * points added since the last draw.
 */
class VertexBatch {

    var capacity: Int

    var count: Int = 0
    val data: Any
    var dirty: Boolean = false
    var buffer: Any? = null

    constructor(capacity: Int) {
        this.capacity = capacity
        this.data = FloatArray(capacity * 4)
    }

    fun addVertex(x: Float, y: Float, z: Float) {
        // Points past capacity are dropped without notice.
        if (this.count >= this.capacity) return

        val offset = this.count * 4
        val ni = this.data as FloatArray
        ni[offset] = x
        ni[offset + 1] = y
        // Each point is stored as x, y, 0, z. The first three floats feed the position attribute,
        // and z is the fourth, read as alpha.
        ni[offset + 2] = 0f
        ni[offset + 3] = z

        this.count++
        this.dirty = true
    }

    fun reset(){
        this.count = 0
        this.dirty = true
    }

    fun draw(
        fadeAlpha: Float,
        program: Int,
        uMvpHandle: Int,
        uMaxDistHandle: Int,
        uColorInnerHandle: Int,
        uColorOuterHandle: Int,
        uIntensityHandle: Int,
        uFadeAlphaHandle: Int,
        aPosHandle: Int,
        aAlphaHandle: Int,
        mvpMatrix: FloatArray,
        colorInner: FloatArray,
        colorOuter: FloatArray,
        intensity: Float,
    ){

        if (this.count <= 0 || program == 0) return

        android.opengl.GLES20.glUseProgram(program)

        android.opengl.GLES20.glUniformMatrix4fv(uMvpHandle, 1, false, mvpMatrix, 0)
        android.opengl.GLES20.glUniform1f(uMaxDistHandle, 40f)
        android.opengl.GLES20.glUniform3f(uColorInnerHandle, colorInner[0], colorInner[1], colorInner[2])
        android.opengl.GLES20.glUniform3f(uColorOuterHandle, colorOuter[0], colorOuter[1], colorOuter[2])

        android.opengl.GLES20.glUniform1f(uIntensityHandle, intensity)
        android.opengl.GLES20.glUniform1f(uFadeAlphaHandle, fadeAlpha)

        var b = this.buffer as java.nio.FloatBuffer?;
        if (b == null || b!!.capacity() < capacity * 4) {
            // The size is in bytes: capacity points times 4 floats times 4 bytes, so capacity 100
            // gives 1600 bytes. A new buffer forces an upload.
            b = BufferUtils.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(capacity * 4 * 4))
            this.buffer = b
            dirty = true
        }

        if (dirty) {
            b!!.clear()
            // Only the first count points are copied: with count 2 that is floats 0 to 7.
            b!!.put(data as FloatArray, 0, count * 4)
            b!!.position(0)
            dirty = false
        } else {
            b!!.position(0)
        }

        b!!.position(0)
        android.opengl.GLES20.glEnableVertexAttribArray(aPosHandle)
        // The 16-byte stride steps one point at a time. Each pointer reads from the buffer's
        // current position, which is why the position is set before each call.
        android.opengl.GLES20.glVertexAttribPointer(aPosHandle, 3, android.opengl.GLES20.GL_FLOAT, false, 4 * 4, b!!)

        b!!.position(3)
        android.opengl.GLES20.glEnableVertexAttribArray(aAlphaHandle)
        android.opengl.GLES20.glVertexAttribPointer(aAlphaHandle, 1, android.opengl.GLES20.GL_FLOAT, false, 4 * 4, b!!)

        android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_POINTS, 0, count)

        // Disabling both arrays keeps them from carrying over into later draws that use other
        // attribute layouts.
        android.opengl.GLES20.glDisableVertexAttribArray(aPosHandle)
        android.opengl.GLES20.glDisableVertexAttribArray(aAlphaHandle)

    }

}
