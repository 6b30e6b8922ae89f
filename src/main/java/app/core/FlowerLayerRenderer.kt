/*
 * Draws a layer of textured point particles with OpenGL ES 2.0 on top of BaseRenderer.
 * createGlowTexture uploads each listed drawable once and keeps its handle in textureIds.
 * initParticles builds the particles zone by zone and records in textureIndexMap which resource
 * each particle index uses, so both must run before draw. Each draw call eases every particle
 * toward a position picked by the run state, then batches particles by texture and layer and
 * issues one point draw per batch.
 */
package app.core

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import java.nio.ByteBuffer
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class FlowerLayerRenderer(
    context: Context,
    particleCount: Int,
    private val textureResIds: List<Int>,
    size: Float
) : BaseRenderer(context, particleCount, size) {

    /**
     * Drawable resource id to uploaded GL texture handle; filled only by createGlowTexture.
     */
    private val textureIds = mutableMapOf<Int, Int>()

    /**
     * Particle index in particles to the drawable resource id it is drawn with; keys must stay
     * aligned with list positions.
     */
    private val textureIndexMap = mutableMapOf<Int, Int>()

    override fun createGlowTexture(): Int {

        for (resId in textureResIds) {
            // Skips resources already uploaded, so repeated ids or repeated calls do not upload
            // twice.
            if (!textureIds.containsKey(resId)) {
                textureIds[resId] = TextureUploader.upload(
                    BitmapFactory.decodeResource(context.resources, resId)
                )
            }
        }
        // Returns 0 when textureResIds is empty.
        return textureIds.values.firstOrNull() ?: 0
    }


    override fun initParticles() {

        particles.clear()
        // The total number of particles is 80% of particleCount, truncated.
        val areaHeight = (particleCount * 0.8f).toInt()
        val grouped = hashMapOf<Int, MutableList<Triple<Float, Float, Float>>>(
            0 to mutableListOf(),
            1 to mutableListOf(),
            2 to mutableListOf(),
            3 to mutableListOf(),
            4 to mutableListOf(),
            5 to mutableListOf(),
            6 to mutableListOf(),
            7 to mutableListOf(),
            8 to mutableListOf(),
            9 to mutableListOf(),
            -1 to mutableListOf(),
        )

        val zoneCount = 8
        // Integer division leaves a remainder, which the last zone absorbs. With 105, areaHeight
        // is 84, zones 0–6 get 10 each, and zone 7 gets 84 - 70 = 14.
        val zoneHeight = areaHeight / zoneCount
        repeat(zoneCount) { zone ->
            val particlesInZone = if (zone == zoneCount - 1) {
                areaHeight - zoneHeight * (zoneCount - 1)
            } else {
                zoneHeight
            }

            grouped[zone]!!.fillZone(zone, particlesInZone)
        }

        var globalIndex = 0
        // Only keys 0–7 are filled above. globalIndex advances in step with particles.add, so each
        // map key equals that particle's position in the list, whatever order the HashMap iterates
        // in.
        for ((zone, list) in grouped) {
            for ((x, y, z) in list) {
                val endPos = TaggedFactory.randomPosition(Random, false)

                val particle = TargetedParticle(
                    x, y, z,
                    x, y, z,
                    endPos.first, endPos.second, endPos.third,
                    Random.nextFloat() * 2f * Math.PI.toFloat(),
                    zone
                )

                particles.add(particle)

                // Assign each particle a random texture
                val randomTextureIndex = textureResIds.random()
                textureIndexMap[globalIndex++] = randomTextureIndex
            }
        }
    }

    override fun applyBlendState() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
    }

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        currentRunState: Int,
        zoneHeight: Float
    ) {
        // Fraction of the remaining distance covered per frame, giving an eased approach. From x =
        // 0 toward 10 at 0.05, x becomes 0.5, then 0.975.
        var speed = if (smooth) 0.08f else 0.05f

        particles.forEach { p ->
            val pos = when (currentRunState) {
                0 -> Triple(p.targetX, p.targetY, p.targetZ)
                // Bobs each particle up to 1.5 units around its end point, phase-shifted by its
                // own coordinates.
                1 -> {
                    val wave = time * 1f
                    Triple(
                        p.endX + sin(wave + p.endX * 0.1f) * 1.5f,
                        p.endY + cos(wave + p.endY * 0.1f) * 1.5f,
                        p.endZ
                    )
                }

                2 -> {
                    // Swirl around the end position and spread it outward
                    val time = time * 0.5f
                    val swirlRadius = 3f
                    val offsetX = sin(p.endX * 0.05f + time) * swirlRadius
                    val offsetY = cos(p.endY * 0.05f + time) * swirlRadius
                    val scale = 1.8f

                    Triple(
                        p.endX * scale + offsetX,
                        p.endY * scale + offsetY,
                        p.endZ * scale
                    )
                }

                else -> Triple(p.targetX, p.targetY, p.targetZ)
            }

            // Linear interpolation toward pos; calls must repeat every frame for particles to
            // converge.
            p.x = (pos.first - p.x) * speed + p.x
            p.y = (pos.second - p.y) * speed + p.y
            p.z = (pos.third - p.z) * speed + p.z
        }


        applyBlendState()
        val mvpMatrix = computeMvpMatrix(viewMatrix, projectionMatrix, modelMatrix, currentRunState)

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(pointSizeLocation, pointSize)

        GLES20.glUniform1i(textureLocation, 0)
        GLES20.glUniform1i(isStarLocation, 0)
        GLES20.glUniform1i(isPictureLocation, 0)

        // Group particles by texture and zone
        val grouped = particles.mapIndexed { index, particle ->
            val texRes = textureIndexMap[index] ?: textureResIds.firstOrNull()
            if (texRes != null)
                (texRes to particle.layerIndex) to particle
            else
                null
        }.filterNotNull().groupBy { it.first }

// Draw each group
        grouped.forEach { (key, particleGroup) ->
            val texResId = key.first
            // Falls back to the first uploaded handle, or 0, if the resource was never uploaded.
            val texId = textureIds[texResId] ?: textureIds.values.firstOrNull() ?: 0
            val particlesToDraw = particleGroup.map { it.second }

            if (particlesToDraw.isNotEmpty()) {
                val color = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
                GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3])

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId)
                GLES20.glUniform1i(textureLocation, 0)

                // Three floats of 4 bytes each per particle for x, y and z.
                val vertexBuffer = BufferUtils.toFloatBuffer(
                    ByteBuffer.allocateDirect(particlesToDraw.size * 3 * 4)
                )
                particlesToDraw.forEach { p ->
                    vertexBuffer.put(p.x).put(p.y).put(p.z)
                }
                // Rewinds after filling so GL reads from the first vertex.
                vertexBuffer.position(0)

                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)

                // Holds one float per particle, taken from rotation.
                val sizeBuffer = BufferUtils.toFloatBuffer(
                    ByteBuffer.allocateDirect(particlesToDraw.size * 4)
                )
                particlesToDraw.forEach { p ->
                    sizeBuffer.put(p.rotation)
                }
                sizeBuffer.position(0)

                // The rotation attribute is optional; a negative location means the shader does
                // not declare it.
                if (rotationLocation >= 0) {
                    GLES20.glEnableVertexAttribArray(rotationLocation)
                    GLES20.glVertexAttribPointer(rotationLocation, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer)
                }

                // Mode 0 is GL_POINTS, one point per particle.
                GLES20.glDrawArrays(0, 0, particlesToDraw.size)

                // Disables the attributes after each batch so the next batch or another renderer
                // does not inherit these client-side pointers.
                GLES20.glDisableVertexAttribArray(positionLocation)
                if (rotationLocation >= 0) GLES20.glDisableVertexAttribArray(rotationLocation)
            }
        }

    }

}
