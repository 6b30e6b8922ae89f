/*
 * Particles from the base renderer are drawn as additive-blended points, each flickering on its
 * own phase. initProgram gives every particle a random phase. In pass 0, draw moves each
 * particle's position, refills the vertex buffer and issues one point draw per particle with its
 * own colour uniform. Other passes fall through to the superclass. The texture is a blank 64×64
 * bitmap.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

class TwinkleParticleRenderer(ctx: Context, particleCount: Int) :
    ConeSphereParticleRenderer(ctx, particleCount, 100f, false) {

    /**
     * Sets both the draw loop's count and, through the constructor argument, the size of phases,
     * so every drawn index has a phase.
     */
    val particleCount2 = particleCount
    val pointSize2 = 100f
    val phases = FloatArray(particleCount)
    /**
     * Sent as the isStar uniform and returned by isStar.
     */
    val componentCount = 2

    override fun initProgram(pass: Int) {
        super.initProgram(pass)
        for (i in phases.indices) {
            // Phases span [0, 2π) so particles do not pulse in step; each initProgram call
            // re-seeds them.
            phases[i] = Random.nextFloat() * 2f * PI.toFloat()
        }
    }

    override fun prepareDraw() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Source and destination factors of one add colours, so overlapping points brighten; with
        // depth writes off, points do not hide one another.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        GLES20.glUniform4f(this.colorLocation, 1f, 0.9f, 0.4f, 1f)
    }

    override fun draw(viewMatrix: FloatArray, projectionMatrix: FloatArray, modelMatrix: FloatArray, time: Float, pass: Int, extra: Float) {
        if (pass == 0) {
            // Rewound before writing and again after, so the attribute pointer reads from the
            // first particle.
            vertexBuffer.position(0)
            for (particle in particles) {
                // Each coordinate is updated through MathUtils2.approach with factor 0.05 on every
                // frame before being written out.
                particle.x = MathUtils2.approach(particle.targetX, particle.x, 0.05f, particle.x)
                particle.y = MathUtils2.approach(particle.targetY, particle.y, 0.05f, particle.y)
                particle.z = MathUtils2.approach(particle.targetZ, particle.z, 0.05f, particle.z)
                vertexBuffer.put(particle.x).put(particle.y).put(particle.z)
            }
            vertexBuffer.position(0)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
            GLES20.glDepthMask(false)
            val mvpMatrix = computeMvpMatrix(viewMatrix, projectionMatrix, modelMatrix, pass)
            GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(this.pointSizeLocation, pointSize2)
            GLES20.glUniform1i(this.isStarLocation, componentCount)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId)
            GLES20.glUniform1i(this.textureLocation, 0)
            GLES20.glEnableVertexAttribArray(this.positionLocation)
            GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            val count = particleCount2
            var offset = 0
            // Each point is drawn on its own with a flickering brightness.
            while (offset < count) {
                // sin lies in [-1, 1], so sin*0.5+0.5 lies in [0, 1] and the final value in [0.5,
                // 1], which keeps every point at least half bright. At time 0, index 0 and phase 0
                // this gives 0.75.
                val alpha = (sin((7f * time) + phases[offset] + (offset * 0.1f)) * 0.5f + 0.5f) * 0.5f + 0.5f
                // The RGB values are multiplied by alpha to match the GL_ONE source factor, so dim
                // points add less light.
                GLES20.glUniform4f(this.colorLocation, 1f * alpha, 0.9f * alpha, 0.4f * alpha, alpha)
                GLES20.glDrawArrays(GLES20.GL_POINTS, offset, 1)
                offset++
            }
            GLES20.glDisableVertexAttribArray(this.positionLocation)
            return
        }
        super.draw(viewMatrix, projectionMatrix, modelMatrix, time, pass, extra)
    }

    override fun loadTexture(): Int {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        // Colour 0 fills the bitmap fully transparent.
        Canvas(bitmap).drawColor(0)
        return TextureUploader.upload(bitmap)
    }

    override fun isStar(): Int = componentCount
}
