/*
 * Renders a red, additively blended particle cloud through the BaseRenderer hooks. initParticles
 * scatters particleCount particles through a spherical shell and gives each a random integer type
 * from -4 to 8. particleColor maps that type to an RGBA colour, and createGlowTexture draws the
 * radial sprite used for each particle. applyBlendState switches to additive blending and sets a
 * reddish uColor, and computeMvpMatrix builds projection × view × model from a copy of the
 * supplied model matrix.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.opengl.GLES20
import android.opengl.Matrix
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

class FireParticleSystem(
    ctx: Context,
    count: Int
) : BaseRenderer(ctx, count, 25f, depthTest = true, blendMode = 8) {

    override val variant = 1

    /**
     * The model matrix is copied into modelMatrix first, so the caller's array is never changed.
     */
    override fun computeMvpMatrix(view: FloatArray, proj: FloatArray, model: FloatArray, particleCount: Int): FloatArray {
        System.arraycopy(model, 0, modelMatrix, 0, 16)
        if (particleCount == 0) Matrix.scaleM(modelMatrix, 0, 1f, 1f, 1f)
        val mv = FloatArray(16)
        Matrix.multiplyMM(mv, 0, view, 0, modelMatrix, 0)
        val mvp = FloatArray(16)
        Matrix.multiplyMM(mvp, 0, proj, 0, mv, 0)
        return mvp
    }

    override fun applyBlendState() {
        // With GL_ONE as the destination factor, overlapping particles add their light, and dense
        // areas brighten toward white.
        GLES20.glEnable(GLES20.GL_BLEND); GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE); GLES20.glUniform4f(colorLocation, 1f, .2f, .2f, 1f)
    }

    override fun initParticles() {
        particles.clear()
        repeat(particleCount) {
            val theta = Random.nextFloat() * 2f * PI.toFloat()
            // Taking acos of a value uniform in [-1, 1] spreads the directions evenly over the
            // sphere instead of bunching them at the poles.
            val phi = acos((2f * Random.nextFloat() - 1f).toDouble()).toFloat()
            // Radius runs from 30 to 80 and leans outward because of the cube root. For example, a
            // draw of 0.125 gives a cube root of 0.5, so r = 55.
            val r = 30f + 50f * Random.nextFloat().toDouble().pow(1.0 / 3.0).toFloat()
            val x = r * sin(phi) * cos(theta); val y = r * cos(phi) - 10f; val z = r * sin(phi) * sin(theta)
            val (cr, cg, cb) = TaggedFactory.randomPosition(Random, false)
            // The start position is passed twice. nextInt(-4, 9) excludes 9, so types range from
            // -4 to 8.
            particles.add(TargetedParticle(x, y, z, x, y, z, cr, cg, cb, Random.nextInt(-4, 9), 1024))
        }
    }

    /**
     * Draws a 64×64 sprite that is white at the centre, red at half the radius and transparent red
     * at the rim, then uploads it and returns the texture id.
     */
    override fun createGlowTexture(): Int = TextureUploader.upload(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).also { bmp ->
        Canvas(bmp).apply {
            val c = 64 / 2f
            drawCircle(c, c, c, Paint().apply { shader = RadialGradient(c, c, c, intArrayOf(Color.WHITE, Color.RED, Color.argb(0,255,0,0)), floatArrayOf(0f,.5f,1f), Shader.TileMode.CLAMP) })
        }
    })

    /**
     * The negative ids are matched before the ranges, so -1 to -4 get fixed colours. Types from -5
     * to 2 use the linear formula; type 0 gives (1, .1, .2, 1). Type 4 gives t = 1/3, which yields
     * (1, .25, .333, .95). Type 7 gives t = .25, which yields (1, .4125, .475, .9).
     */
    override fun particleColor(type: Int): FloatArray = when (type) {
        -1 -> floatArrayOf(1f, .2f, .2f, 1f); -2 -> floatArrayOf(1f, .6f, .2f, 1f)
        -3 -> floatArrayOf(.15f, .6f, .25f, 1f); -4 -> floatArrayOf(.2f, .7f, .3f, 1f)
        in Int.MIN_VALUE..2 -> floatArrayOf(1f, .1f + type * .05f, .2f + type * .05f, 1f - type * .1f)
        in 3..5 -> { val t = (type-3) / 3f; floatArrayOf(1f, .2f + .15f*t, .3f + t*.1f, .95f) }
        else -> { val t = (type-6) / 4f; floatArrayOf(1f, .35f + .25f*t, .4f + t*.3f, .9f) }
    }
}
