/*
 * Supplies a ready particle set for BaseRenderer to draw: a small radial glow texture, a list of
 * particles and the blend state. Each particle is built from two independent random samples from
 * TaggedFactory, and applyBlendState sets additive blending with a warm tint.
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
import kotlin.random.Random

/** The love scene's spark layer: small white-gold glints scattered through a sphere, added light. */
class SparkParticleRenderer(context: Context, count: Int) : BaseRenderer(context, count, 12f) {

    override fun createGlowTexture(): Int {
        val bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawCircle(16f, 16f, 16f, Paint().apply {
            // The gradient fades from opaque white at the centre to a fully transparent warm
            // colour at the 16 px rim, and null stop positions spread the colours evenly.
            shader = RadialGradient(16f, 16f, 16f, intArrayOf(Color.WHITE, Color.argb(0, 255, 220, 120)), null, Shader.TileMode.CLAMP)
        })
        return TextureUploader.upload(bitmap)
    }

    override fun initParticles() {
        particles.clear()
        repeat(particleCount) {
            val (x, y, z) = TaggedFactory.randomPosition(Random, false)
            val (ex, ey, ez) = TaggedFactory.randomPosition(Random, false)
            // The first sample is passed twice and the second sample once.
            particles.add(TargetedParticle(x, y, z, x, y, z, ex, ey, ez))
        }
    }

    override fun applyBlendState() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Alpha-scaled source is added to the framebuffer, so overlapping glints brighten.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glUniform4f(colorLocation, 1f, 0.9f, 0.6f, 1f)
    }
}
