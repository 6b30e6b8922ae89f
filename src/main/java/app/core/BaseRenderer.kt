package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import kotlin.math.cos
import kotlin.math.sin

/**
 * Base of the love scene's point layers (roses, fire glow, sparks, bubbles, balloons). The scene
 * hands every layer its program ([initProgram]: locations, texture from [createGlowTexture],
 * particles from [initParticles]) and calls [draw] each frame with its gesture state: in state 0
 * the points ease to their targets, in state 1 they drift round their end positions and in state
 * 2 they swirl further out. [pointSize] is the points' size in pixels; [depthTest] keeps the
 * layer depth-tested.
 */
abstract class BaseRenderer(
    context: Context,
    val particleCount: Int,
    protected val pointSize: Float,
    private val depthTest: Boolean = false,
    @Suppress("UNUSED_PARAMETER") blendMode: Int = 0
) : TextureUploader(context) {
    val particles = ArrayList<TargetedParticle>()
    protected val modelMatrix = FloatArray(16)

    /** Sent as uIsStar, the sprite style of the layer. */
    open val variant = 0

    /** Faster easing (8% of the gap a frame instead of 5%). */
    open val smooth = false

    abstract fun createGlowTexture(): Int

    open fun initParticles() {}

    /** Colour of a particle of [type] (red, green, blue, alpha). */
    open fun particleColor(type: Int): FloatArray = floatArrayOf(1f, 1f, 1f, 1f)

    /** Blending and colour of the layer, set right before its points are drawn. */
    open fun applyBlendState() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    /** projection × view × model. */
    open fun computeMvpMatrix(view: FloatArray, proj: FloatArray, model: FloatArray, state: Int): FloatArray {
        val mvp = FloatArray(16)
        val viewModel = FloatArray(16)
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0)
        Matrix.multiplyMM(mvp, 0, proj, 0, viewModel, 0)
        return mvp
    }

    override fun initProgram(program: Int) {
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        colorLocation = GLES20.glGetUniformLocation(program, "vColor")
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture")
        pointSizeLocation = GLES20.glGetUniformLocation(program, "uPointSize")
        isStarLocation = GLES20.glGetUniformLocation(program, "uIsStar")
        isPictureLocation = GLES20.glGetUniformLocation(program, "uIsPicture")
        timeLocation = GLES20.glGetUniformLocation(program, "uTime")
        rotationLocation = GLES20.glGetAttribLocation(program, "aRotation")
        textureId = createGlowTexture()
        initParticles()
    }

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        mode: Int,
        rotation: Float
    ) {
        if (particles.isEmpty()) return
        val speed = if (smooth) 0.08f else 0.05f
        val buffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(particles.size * 3 * 4))
        for (p in particles) {
            val (tx, ty, tz) = when (mode) {
                1 -> Triple(p.endX + sin(time + p.endX * 0.1f) * 1.5f, p.endY + cos(time + p.endY * 0.1f) * 1.5f, p.endZ)
                2 -> Triple(
                    p.endX * 1.8f + sin(p.endX * 0.05f + time * 0.5f) * 3f,
                    p.endY * 1.8f + cos(p.endY * 0.05f + time * 0.5f) * 3f,
                    p.endZ * 1.8f
                )
                else -> Triple(p.targetX, p.targetY, p.targetZ)
            }
            p.x = MathUtils2.lerp(tx, p.x, speed, p.x)
            p.y = MathUtils2.lerp(ty, p.y, speed, p.y)
            p.z = MathUtils2.lerp(tz, p.z, speed, p.z)
            buffer.put(p.x).put(p.y).put(p.z)
        }
        buffer.position(0)

        if (depthTest) GLES20.glEnable(GLES20.GL_DEPTH_TEST) else GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        applyBlendState()
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, computeMvpMatrix(viewMatrix, projectionMatrix, modelMatrix, mode), 0)
        GLES20.glUniform1f(pointSizeLocation, pointSize)
        GLES20.glUniform1i(isStarLocation, variant)
        GLES20.glUniform1i(isPictureLocation, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, buffer)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particles.size)
        GLES20.glDisableVertexAttribArray(positionLocation)
    }
}
