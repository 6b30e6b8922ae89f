/*
 * Draws pink heart sprites that drift upward and wrap from top to bottom, using OpenGL ES 2.0
 * points. A heart bitmap is rasterised once at construction and uploaded as the texture. Each draw
 * binds it, sets the shared matrix and flags, then moves every particle and issues one point draw
 * per particle, since colour and size are uniforms.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.opengl.GLES20
import java.nio.ByteBuffer
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

class ParticleRenderer(ctx: Context) : BaseRenderer(ctx, 50, 80f) {
    val hearts = Array(particleCount) { Particle() }

    init {
        textureId = createGlowTexture()
    }

    /** A heart balloon rising through the scene, wrapping back to the bottom above y 100. */
    class Particle {
        /**
         * The starting box is x in [-60, 60), y in [-100, 100) and z in [-30, 30), so hearts begin
         * spread over the same vertical band they wrap within.
         */
        var x = (Random.nextFloat() - 0.5f) * 120f
        var y = (Random.nextFloat() - 0.5f) * 200f
        var z = (Random.nextFloat() - 0.5f) * 60f
        /**
         * Added to y once per draw call, so a heart with velocity 0.25 crosses the 200-unit band
         * in 800 frames.
         */
        val velocity = 0.1f + Random.nextFloat() * 0.3f
        val color = floatArrayOf(1f, 0.3f + Random.nextFloat() * 0.4f, 0.5f + Random.nextFloat() * 0.3f, 0.9f)
        val scale = 0.3f + Random.nextFloat() * 0.4f
    }

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        deltaTime: Float,
        rotation: Int,
        canvasAlpha: Float
    ) {
        applyBlendState()

        val mvpMatrix = computeMvpMatrix(viewMatrix, projectionMatrix, modelMatrix, rotation)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1i(textureLocation, 0)
        GLES20.glUniform1i(isStarLocation, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(isPictureLocation, 0)

        // Each particle needs 3 floats of 4 bytes, hence 12 bytes per particle; the buffer is
        // allocated again on every frame.
        val vertexBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(particleCount * 12)
        )

        hearts.forEach { p ->
            p.y += p.velocity
            // reset khi rơi quá xa
            if (p.y > 100f) p.y = -100f

            vertexBuffer.put(p.x).put(p.y).put(p.z)

            GLES20.glUniform4f(
                colorLocation,
                p.color[0], p.color[1], p.color[2], p.color[3]
            )

            // A scale in [0.3, 0.7) gives point sizes from 18 to 42 pixels.
            GLES20.glUniform1f(pointSizeLocation, p.scale * 60f)

            // put moved the position past this particle's three floats, so stepping back 3 makes
            // the attribute pointer start at its x. For the third particle the floats sit at 6 to
            // 8, the pointer reads from 6, and the step forward afterwards returns to 9 for the
            // next put.
            vertexBuffer.position(vertexBuffer.position() - 3)
            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1)
            GLES20.glDisableVertexAttribArray(positionLocation)

            vertexBuffer.position(vertexBuffer.position() + 3)
        }
    }

    // Tạo texture mặc định
    override fun createGlowTexture(): Int {
        val size = 256
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        val path = Path()
        val centerX = size / 2f
        val centerY = size / 2f
        val scale = size * 0.5f
        for (t in 0..360) {
            val angle = Math.toRadians(t.toDouble())
            val x = 16 * sin(angle).pow(3)
            // The heart curve is sampled once per degree. At t 180, y is -17, so py = 128 + 17 *
            // 128 / 17 = 256, which puts the bottom tip on the lower edge. At t 90, x is 16, so px
            // reaches 256 on the right edge.
            val y = 13 * cos(angle) - 5 * cos(2 * angle) - 2 * cos(3 * angle) - cos(4 * angle)
            val px = (centerX + x * scale / 16f).toFloat()
            val py = (centerY - y * scale / 17f).toFloat()
            if (t == 0) path.moveTo(px, py) else path.lineTo(px, py)
        }
        path.close()
        paint.color = Color.WHITE
        paint.setShader(null)
        canvas.drawPath(path, paint)
        return TextureUploader.upload(bmp)
    }

    override fun applyBlendState() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }
}
