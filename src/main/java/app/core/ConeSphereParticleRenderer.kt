/*
 * An abstract OpenGL ES 2.0 renderer that draws particleCount textured points built from a cone
 * layout and a sphere layout. initProgram must run first: it looks up the shader locations, loads
 * the texture through the subclass, builds the particles and allocates the vertex buffer. Each
 * draw picks a target for every particle from state, moves the particle 5% of the way there,
 * writes the positions into the buffer and then issues a single GL_POINTS draw. Subclasses supply
 * loadTexture and prepareDraw, and may override isStar and computeMvpMatrix.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

abstract class ConeSphereParticleRenderer(
    context: Context,
    val particleCount: Int,
    protected val pointSize: Float,
    private val isWide: Boolean = false
) : TextureUploader(context) {
    /**
     * Assigned in initParticles with room for exactly three floats per particle, so draw fails if
     * it runs before initProgram.
     */
    lateinit var vertexBuffer: FloatBuffer
    protected val particles = ArrayList<Particle>()
    protected val mvpMatrix = FloatArray(16)

    /**
     * Sent to the shader as the uIsStar int on every draw; 0 unless a subclass overrides it.
     */
    protected open fun isStar(): Int = 0

    override fun initProgram(program: Int) {
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        colorLocation = GLES20.glGetUniformLocation(program, "vColor")
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture")
        pointSizeLocation = GLES20.glGetUniformLocation(program, "uPointSize")
        isStarLocation = GLES20.glGetUniformLocation(program, "uIsStar")
        textureId = loadTexture()
        initParticles()
    }

    open fun initParticles() {
        particles.clear()
        val rng = Random
        repeat(particleCount) {
            var xHome: Float
            var yHome: Float
            var zHome: Float
            // Because 1 - sqrt(u) favours small values, points cluster toward y = -27.5. For
            // example, u = 0.25 gives 0.5 and so y = 0, while the full range is -27.5 to 27.5.
            val yOrig = ((1.0f - sqrt(rng.nextFloat())) * 55f - 27.5f)

            // The cone radius shrinks linearly from 20 at the bottom to 0 at the top; at y = 0 it
            // is 10.
            val maxR = 20f * (1.0f - (yOrig + 27.5f) / 55f)
            // Taking sqrt of the random value spreads points evenly over the disc area. The wide
            // variant instead keeps the radius between 0.8 and 1.0 of maxR, which forms a thin
            // shell near the cone surface.
            val rP = if (isWide) (rng.nextFloat() * 0.2f + 0.8f) * maxR else sqrt(rng.nextFloat()) * maxR
            val th = rng.nextFloat() * 2 * PI
            xHome = (cos(th) * rP).toFloat()
            zHome = (sin(th) * rP).toFloat()
            yHome = yOrig

            // Uniform angle t, acos(2u - 1) for p and a cube-root radius together give points
            // spread evenly through a ball of radius 50, or 60 when wide.
            val t = 2.0 * PI * rng.nextFloat()
            val p = acos(2.0f * rng.nextFloat() - 1.0f)
            val r = 50f * cbrt(rng.nextFloat()) * (if (isWide) 1.2f else 1.0f)
            val xSphere = (r * sin(p) * cos(t)).toFloat()
            val ySphere = (r * sin(p) * sin(t)).toFloat()
            val zSphere = r * cos(p)

            particles.add(Particle(xHome, yHome, zHome, xHome, yHome, zHome, xSphere, ySphere, zSphere))
        }
        // Uses 4 bytes per float and native byte order, as glVertexAttribPointer reads the buffer
        // directly.
        vertexBuffer = ByteBuffer.allocateDirect(particleCount * 3 * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
    }

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        state: Int,
        morphFactor: Float
    ) {
        // Rewinds so this frame overwrites the previous positions from the start.
        vertexBuffer.position(0)

        particles.forEach { p ->
            val (targetX, targetY, targetZ) = when (state) {
                0 -> Triple(p.targetX, p.targetY, p.targetZ)
                1 -> {
                    // State 1 wobbles x and y by up to ±1.5 around the end point as time advances.
                    val offX = sin(p.endX * 0.1f + time * 1.0f) * 1.5f
                    val offY = cos(p.endY * 0.1f + time * 1.0f) * 1.5f
                    Triple(p.endX + offX, p.endY + offY, p.endZ)
                }
                2 -> {
                    // State 2 scales the end point by 1.8 and adds a slower swirl of up to ±3 in x
                    // and y.
                    val expandScale = 1.8f
                    val swirlOffX = sin(time * 0.5f + p.endX * 0.05f) * 3.0f
                    val swirlOffY = cos(time * 0.5f + p.endY * 0.05f) * 3.0f
                    Triple(
                        p.endX * expandScale + swirlOffX,
                        p.endY * expandScale + swirlOffY,
                        p.endZ * expandScale
                    )
                }
                else -> Triple(p.targetX, p.targetY, p.targetZ)
            }

            // Exponential easing at a fixed 5% per frame, so speed depends on frame rate. After 10
            // frames, 0.95^10 ≈ 60% of the gap remains.
            p.x = (p.x) * (1f - 0.05f) + targetX * 0.05f
            p.y = (p.y) * (1f - 0.05f) + targetY * 0.05f
            p.z = (p.z) * (1f - 0.05f) + targetZ * 0.05f

            vertexBuffer.put(p.x).put(p.y).put(p.z)
        }

        // Rewinds after filling so GL reads from the first vertex.
        vertexBuffer.position(0)
        prepareDraw()
        // This local shadows the mvpMatrix field.
        val mvpMatrix = computeMvpMatrix(viewMatrix, projectionMatrix, modelMatrix, state)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)

        GLES20.glUniform1f(pointSizeLocation, pointSize)
        GLES20.glUniform1i(isStarLocation, isStar())

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Sampler unit 0 matches the GL_TEXTURE0 unit activated above.
        GLES20.glUniform1i(textureLocation, 0)

        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        // The count matches the buffer because initParticles adds exactly particleCount particles.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
        GLES20.glDisableVertexAttribArray(positionLocation)
    }

    protected open fun computeMvpMatrix(
        view: FloatArray,
        proj: FloatArray,
        model: FloatArray,
        state: Int
    ): FloatArray {
        // Allocates new arrays on every call and composes projection × view × model.
        val mvp = FloatArray(16)
        val viewModel = FloatArray(16)
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0)
        Matrix.multiplyMM(mvp, 0, proj, 0, viewModel, 0)
        return mvp
    }

    abstract fun loadTexture(): Int
    protected abstract fun prepareDraw()
}
