package app.core

import java.nio.FloatBuffer

/**
 * The hand-drawn text's points: x, y, z and birth time per point in [data], how many there are,
 * how many of them are already in the GL buffer [vboId], and whether new ones wait to be sent.
 */
class ParticleBuffer {
    lateinit var data: FloatBuffer
    var particleCount = 0
    var uploadedCount = 0
    var needsUpload = false
    var vboId = 0

    /** Appends a point born at [time] (seconds); a full buffer drops it. */
    fun addPoint(x: Float, y: Float, time: Float) {
        if ((particleCount + 1) * 4 > data.capacity()) return
        val base = particleCount * 4
        data.put(base, x)
        data.put(base + 1, y)
        data.put(base + 2, 0f)
        data.put(base + 3, time)
        particleCount++
        needsUpload = true
    }
}
