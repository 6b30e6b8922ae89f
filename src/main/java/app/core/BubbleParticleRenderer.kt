/*
 * Draws the bubble particles as hollow rings, through the BaseRenderer hooks it overrides: a
 * stroked ring texture, two independent random positions for each particle, and a pale blue tint
 * under ordinary alpha blending.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.opengl.GLES20
import kotlin.random.Random

/** The love scene's bubble layer: translucent rings floating through a sphere. */
class BubbleParticleRenderer(
    context: Context,
    count: Int,
    size: Float,
    depthTest: Boolean,
    blendMode: Int
) : BaseRenderer(context, count, size, depthTest, blendMode) {

    override fun createGlowTexture(): Int {
        // The ring's radius of 28 plus half of its 4-pixel stroke reaches 30, so the ring stays 2
        // pixels inside the 64-pixel bitmap and its anti-aliased edge is not clipped.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawCircle(32f, 32f, 28f, Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f
            color = Color.WHITE
            isAntiAlias = true
        })
        return TextureUploader.upload(bitmap)
    }

    override fun initParticles() {
        // Clearing first keeps a repeated call from doubling the particle count.
        particles.clear()
        repeat(particleCount) {
            val (x, y, z) = TaggedFactory.randomPosition(Random, false)
            val (ex, ey, ez) = TaggedFactory.randomPosition(Random, false)
            // The first random point fills the first two triples; the third triple is drawn
            // independently.
            particles.add(TargetedParticle(x, y, z, x, y, z, ex, ey, ez))
        }
    }

    override fun applyBlendState() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // With source-alpha blending, overlapping rings mix rather than add up, and the 0.6 alpha
        // passed in the colour uniform keeps the tint translucent.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glUniform4f(colorLocation, 0.8f, 0.9f, 1f, 0.6f)
    }
}
