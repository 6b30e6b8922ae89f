package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import kotlin.random.Random

class FlowerRenderer(
    loveRenderer: LoveRenderer,
    ctx: Context,
    val flowerEffects: ArrayList<FlowerLayerRenderer> 
) : TextureUploader(ctx) {

    var program = 0
    override var mvpLocation = 0
    override var colorLocation = 0
    override var positionLocation = 0
    var vertexBuffer: FloatBuffer? = null

    val pathPoints = ArrayList<Any>()

    // Cache để lưu điểm bắt đầu ngẫu nhiên cho mỗi particle (key: targetX_targetY_targetZ, value: x, y, z của điểm bắt đầu)
    val offsetCache = HashMap<String, Triple<Float, Float, Float>>()

    // Config
    val radius = 3.0f  // Bán kính vòng tròn ngẫu nhiên của điểm bắt đầu
    val baseHeight = -35.0f  // Độ cao của điểm bắt đầu (dưới đáy)
    val curveSegments = 50  // Số điểm trên mỗi đường cong

    override fun draw(
        viewMatrix: FloatArray, projectionMatrix: FloatArray, modelMatrix: FloatArray,
        progress: Float, passes: Int, screenAspect: Float
    ) {
        // Draws only in pass 0; every other pass returns at once.
        if (passes != 0) return

        // A program of 0 means no shader is set yet, so nothing is drawn until one is.
        if (program == 0) {
            return
        }

        GLES20.glUseProgram(program)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending: overlapping lines add up and brighten instead of covering each other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        Matrix.setIdentityM(transformMatrix, 0)
        Matrix.multiplyMM(transformMatrix, 0, modelMatrix, 0, transformMatrix.copyOf(), 0)
        val mvpMatrix = FloatArray(16)
        val viewModelMatrix = FloatArray(16)
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, transformMatrix, 0)
        // The result is MVP = projection × view × model. The order of these multiplications sets
        // the transform order.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0)

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform4f(colorLocation, 0.2f, 0.7f, 0.3f, 1.0f)  // Màu xanh

        GLES20.glLineWidth(1.0f)

        val allParticles = ArrayList<TargetedParticle>()
        flowerEffects.forEach { flower ->
            val layerParticles = flower.particles
                .filter { it.layerIndex >= 0 && it.layerIndex < 10 }
            allParticles.addAll(layerParticles)
        }

        // Với mỗi particle, vẽ 1 đường cong từ điểm bắt đầu ngẫu nhiên ổn định đến vị trí của particle
        allParticles.forEach { particle ->
            val endX = particle.x
            val endY = particle.y
            val endZ = particle.z

            // Lấy hoặc tạo điểm bắt đầu ngẫu nhiên cho particle này (key dựa trên targetX, targetY, targetZ để unique & ổn định)
            val cacheKey = "${particle.targetX}_${particle.targetY}_${particle.targetZ}"
            val (startX, startY, startZ) = offsetCache.getOrPut(cacheKey) {
                // Tạo điểm ngẫu nhiên trong vòng tròn XZ
                val polarRadius = kotlin.math.sqrt(Random.nextDouble()).toFloat() * radius
                val theta = kotlin.random.Random.nextDouble() * 2 * kotlin.math.PI.toFloat()
                val offsetX = kotlin.math.cos(theta).toFloat() * polarRadius
                val offsetZ = polarRadius * kotlin.math.sin(theta).toFloat()
                val offsetY = baseHeight  // Cố định để vẽ gần đáy
                Triple(offsetX, offsetY, offsetZ)
            }


            val controlX = (startX + endX) / 2.0f
            // Raising the control point bows the curve upward. At t = 0.5 the curve is 0.25·start
            // + 0.5·control + 0.25·end, which is the midpoint plus 5 in Y.
            val controlY = (startY + endY) / 2.0f + 10.0f

            val controlZ = (startZ + endZ) / 2.0f

            val curvePoints = ArrayList<Vector3Data>()
            for (i in 0..<curveSegments) {
                // t runs from 0 to 1 inclusive in steps of 1/49, so the first point is exactly the
                // start and the last is exactly the end.
                val t = if (curveSegments > 1) i.toFloat() / (curveSegments - 1) else 0.0f
                val oneMinusT = 1 - t
                val x = oneMinusT * oneMinusT * startX + 2 * oneMinusT * t * controlX + t * t * endX
                val y = oneMinusT * oneMinusT * startY + 2 * oneMinusT * t * controlY + t * t * endY
                val z = oneMinusT * oneMinusT * startZ + 2 * oneMinusT * t * controlZ + t * t * endZ
                curvePoints.add(Vector3Data(x, y, z))
            }

            // Coordinates are packed as x, y, z per point: 50 points give 150 floats.
            val vertexArray = FloatArray(curvePoints.size * 3).apply {
                curvePoints.forEachIndexed { i, point ->
                    this[i * 3] = point.x
                    this[i * 3 + 1] = point.y
                    this[i * 3 + 2] = point.z
                }
            }

            // The buffer is reused and reallocated only when it is too small. It holds at least
            // 150 floats (600 bytes), and a direct buffer is needed for a client-side vertex
            // pointer.
            val buffer = vertexBuffer.let {
                if (it == null || (it.capacity() < vertexArray.size)) {
                    val newBuffer = BufferUtils.toFloatBuffer(
                        ByteBuffer.allocateDirect(Math.max(vertexArray.size, curveSegments * 3) * 4)
                    )
                    vertexBuffer = newBuffer
                    newBuffer
                } else it
            }.apply {
                clear()
                put(vertexArray)
                // Rewinding to 0 lets GL read from the first vertex.
                position(0)
            }

            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, buffer)  // Stride 12 bytes (3 floats * 4 bytes)

            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, (vertexArray.size / 3))  // Vẽ curve mượt

            GLES20.glDisableVertexAttribArray(positionLocation)
        }
    }
}
