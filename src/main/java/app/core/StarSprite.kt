package app.core

import android.content.Context
import android.opengl.GLES20

/** The gold star on top of the Christmas tree: one large point at the tip of the cone. */
class StarSprite(context: Context) : ConeSphereParticleRenderer(context, 1, 120f) {

    override fun loadTexture(): Int = PowerUpSprite(context, 1, PowerUpSprite.KIND_STAR).loadTexture()

    override fun initParticles() {
        super.initParticles()
        // The cone tops out at y 27.5; the star sits just above it in every state.
        val top = Particle(0f, 29f, 0f, 0f, 29f, 0f, 0f, 29f, 0f)
        particles.clear()
        particles.add(top)
    }

    override fun prepareDraw() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
    }
}
