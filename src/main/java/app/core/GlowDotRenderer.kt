/*
 * Draws tagged particles from the inherited cone-sphere renderer as glowing dots. It paints a
 * radial-gradient texture on the CPU and uploads it, and fills the particle list from
 * TaggedFactory. It builds each particle's projection × view × model matrix, then switches to
 * additive blending with a reddish tint before drawing.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.opengl.GLES20
import android.opengl.Matrix
import kotlin.random.Random

class GlowDotRenderer(context: Context, particleCount: Int, particleSpeed: Float) :
    ConeSphereParticleRenderer(context, particleCount, particleSpeed) {
    fun getDotRadius(tag: Int): Float = if (tag == 0) 0.2f else 0.08f

    override fun loadTexture(): Int {
        val size = 64
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val cx = size / 2f
        val cy = size / 2f

        // Gradient stops run white up to 30% of the radius, red at 60%, and fully transparent from
        // 80% outward; CLAMP keeps the last, transparent colour out to the circle edge.
        val gradient = RadialGradient(
            cx, cy, cx,
            intArrayOf(0xFFFFFFFF.toInt(), 0xFFFF0000.toInt(), 0),
            floatArrayOf(0.3f, 0.6f, 0.8f),
            Shader.TileMode.CLAMP
        )

        paint.shader = gradient
        canvas.drawCircle(cx, cy, cx, paint)

        return TextureUploader.upload(bitmap)
    }

    override fun initParticles() {
        particles.clear()
        particles.addAll(TaggedFactory.createParticles(particleCount, Random))
    }

    override fun computeMvpMatrix(view: FloatArray, proj: FloatArray, model: FloatArray, tag: Int): FloatArray {
        // The inherited mvpMatrix is overwritten with the model matrix here. The result is proj ×
        // (view × model) in a fresh array, so callers get their own copy each call.
        System.arraycopy(model, 0, mvpMatrix, 0, 16)
        if (tag == 0) {
            Matrix.scaleM(mvpMatrix, 0, 1.0f, 1.0f, 1.0f)
        }
        val mvp = FloatArray(16)
        val viewModel = FloatArray(16)
        Matrix.multiplyMM(viewModel, 0, view, 0, mvpMatrix, 0)
        Matrix.multiplyMM(mvp, 0, proj, 0, viewModel, 0)

        return mvp
    }

    override fun prepareDraw() {

        GLES20.glEnable(GLES20.GL_BLEND)


        // Additive blending: overlapping dots add their colour and brighten each other instead of
        // covering one another.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        GLES20.glUniform4f(colorLocation, 1.0f, 0.2f, 0.2f, 1.0f)
    }


}
