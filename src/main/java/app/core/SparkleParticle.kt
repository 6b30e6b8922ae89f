/*
 * Fills in the texture and draw state for the points that ConeSphereParticleRenderer places: a 64
 * px radial glow, additive blending, no depth writes and a warm white tint.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.opengl.GLES20

/**
 * The explore tree's sparkle layer: small white-gold glows, blended additively so overlapping
 * sparkles brighten.
 */
class SparkleParticle(context: Context, particleCount: Int, size: Float) :
    ConeSphereParticleRenderer(context, particleCount, size) {

    override fun loadTexture(): Int {
        val size = 64
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = size / 2f
        val paint = Paint().apply {
            // Stops run from opaque white at the centre, through pale gold at 35% of the radius,
            // to transparent (colour int 0) at the rim.
            shader = RadialGradient(
                c, c, c,
                intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFE082.toInt(), 0),
                floatArrayOf(0f, 0.35f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        Canvas(bitmap).drawCircle(c, c, c, paint)
        return TextureUploader.upload(bitmap)
    }

    override fun prepareDraw() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        // Depth writes are off, so sparkles do not block one another or points drawn after them;
        // depth testing itself is left as it was.
        GLES20.glDepthMask(false)
        GLES20.glUniform4f(colorLocation, 1f, 0.95f, 0.8f, 1f)
    }
}
