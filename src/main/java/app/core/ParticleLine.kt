package app.core

import android.content.Context
import android.opengl.GLES20
import kotlin.math.cos
import kotlin.math.sin

/**
 * A garland of [count] small lights winding five times round the Christmas tree's cone from the
 * bottom to the top; it scatters with the other layers when the hand opens.
 */
class ParticleLine(context: Context, count: Int) : ConeSphereParticleRenderer(context, count, 18f) {

    override fun loadTexture(): Int = PowerUpSprite(context, 1, PowerUpSprite.KIND_STAR).loadTexture()

    override fun initParticles() {
        // The parent spreads the scattered (end) positions; only the resting spiral is replaced.
        super.initParticles()
        val n = particles.size
        for (i in 0 until n) {
            val t = if (n > 1) i / (n - 1f) else 0f
            val y = -27.5f + 55f * t
            // Same cone as the other layers: radius 20 at the bottom, 0 at the top.
            val r = 20f * (1f - t) + 0.5f
            val angle = t * 5f * 2f * Math.PI.toFloat()
            val old = particles[i]
            val x = cos(angle) * r
            val z = sin(angle) * r
            particles[i] = Particle(x, y, z, x, y, z, old.endX, old.endY, old.endZ)
        }
    }

    override fun prepareDraw() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        GLES20.glUniform4f(colorLocation, 1f, 0.9f, 0.5f, 1f)
    }
}
