package app.core

import java.io.EOFException
import java.io.IOException

/**
 * Holds either a point list for drawing (sized constructor) or a paged packet reader (no-argument
 * constructor). What capacity, count, data, dirty and buffer mean depends on which constructor
 * ran.
 */
class VertexBatch {

    var capacity: Int

    var count: Int = 0
    val data: Any
    var dirty: Boolean = false
    var buffer: Any? = null

    constructor() {
        this.data = PageHeader();
        // 255*255 = 65025 bytes, enough for 255 segments of up to 255 bytes each, so a packet
        // filling one page fits without growing.
        this.buffer = ParsableByteArray2(ByteArray(255*255),0);
        // -1 means no page header has been read yet, so readFrom fetches one first.
        this.capacity = -1;
    }

    constructor(capacity: Int) {
        this.capacity = capacity
        this.data = FloatArray(capacity * 4)
    }

    fun addVertex(x: Float, y: Float, z: Float) {
        // Points beyond capacity are dropped silently.
        if (this.count >= this.capacity) return

        val offset = this.count * 4
        val ni = this.data as FloatArray
        ni[offset] = x
        ni[offset + 1] = y
        // Each point takes four floats: x, y, a constant 0 as third position component, then z,
        // which draw feeds to the alpha attribute. Count 2 writes floats 8 to 11.
        ni[offset + 2] = 0f
        ni[offset + 3] = z

        this.count++
        this.dirty = true
    }

    // Sums lacing values starting at the given segment until one is below 255; count ends as the number of segments read.
    fun readLength(i: Int): Int{
        this.count = 0
        var size = 0

        do {
            if (this.count + i >= (this.data as PageHeader).pageSegmentCount)
                return size

            val segment = (this.data as PageHeader).laces[this.count + i]
            size = segment + size
            this.count++
        } while(segment == 255);

        return size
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
        // Rebuilt when missing or smaller than capacity*4 floats; a new buffer forces a re-upload.
        if (b == null || b!!.capacity() < capacity * 4) {
            b = BufferUtils.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(capacity * 4 * 4))
            this.buffer = b
            dirty = true
        }

        if (dirty) {
            b!!.clear()
            b!!.put(data as FloatArray, 0, count * 4)
            b!!.position(0)
            dirty = false
        } else {
            b!!.position(0)
        }

        b!!.position(0)
        android.opengl.GLES20.glEnableVertexAttribArray(aPosHandle)
        // The pointer starts at the buffer's current position; the 16-byte stride is one point of
        // four floats.
        android.opengl.GLES20.glVertexAttribPointer(aPosHandle, 3, android.opengl.GLES20.GL_FLOAT, false, 4 * 4, b!!)

        // An offset of three floats selects the fourth slot of each point as alpha.
        b!!.position(3)
        android.opengl.GLES20.glEnableVertexAttribArray(aAlphaHandle)
        android.opengl.GLES20.glVertexAttribPointer(aAlphaHandle, 1, android.opengl.GLES20.GL_FLOAT, false, 4 * 4, b!!)

        android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_POINTS, 0, count)

        android.opengl.GLES20.glDisableVertexAttribArray(aPosHandle)
        android.opengl.GLES20.glDisableVertexAttribArray(aAlphaHandle)

    }

    @Throws(IOException::class)
    fun readFrom(xi: ExtractorInput?): Boolean {
        Assertions.checkArgument(xi != null)

        // Here dirty marks a finished packet, and capacity is the next segment index on the
        // current page, or -1 when a new page must be read.
        val packet = buffer as ParsableByteArray2
        // The previous call returned a complete packet, so its bytes are dropped before the next
        // is assembled.
        if (dirty) {
            dirty = false
            packet.reset(0)
        }

        while (!dirty) {

            val header = data as PageHeader
            if (capacity < 0) {
                if (!header.skipToNextPage(xi!!, -1L) || !header.populate(xi, true)) {
                    return false
                }
                val firstPacketType = header.type and 1
                var needSkip = header.headerSize
                var segmentIndex = 0
                // With bit 0 of the header type set and nothing buffered, the leading segments
                // continue a packet whose start was never read; their bytes are skipped with the
                // header.
                if (firstPacketType == 1 && packet.limit == 0) {
                    val calculateSuffixLength = this.readLength(0)
                    segmentIndex = count
                    needSkip += calculateSuffixLength
                }
                try {
                    xi.skipFully(needSkip)
                } catch (unused: EOFException) {
                    return false
                }

                this.capacity = segmentIndex;

            }

            // count holds the laces consumed, so segmentIndex2 is the index after them. Laces
            // 255,255,10 from index 0 give n = 520 and segmentIndex2 = 3.
            val n = this.readLength(this.capacity)
            val segmentIndex2 = this.capacity + this.count
            if (n > 0) {
                packet.ensureCapacity(packet.limit + n)
                try {
                    xi!!.readFully(packet.data, packet.limit, n, false)
                } catch (unused2: EOFException) {
                    return false
                }
                packet.setLimit(packet.limit + n)
                // A last lace below 255 ends the packet; 255 means it continues past this run.
                dirty = header.laces[segmentIndex2 - 1] != 255
            }
            // Reaching the page's segment count makes the next pass read a new page header.
            this.capacity = if (segmentIndex2 == header.pageSegmentCount) -1 else segmentIndex2

        }

        return true
    }

}
