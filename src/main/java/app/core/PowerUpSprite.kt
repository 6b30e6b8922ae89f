/*
 * A particle renderer whose kind picks the point size and cone width passed to
 * ConeSphereParticleRenderer. The kind also picks the texture from loadTexture and the blend state
 * from prepareDraw. Candy and gift load drawables and use alpha blending with depth writes. Star
 * and any unknown kind draw a gold star in code, then blend additively without depth writes.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.opengl.GLES20

import com.example.baseproject.R

/**
 * Size by kind: star 30, gift 40, candy and any unknown kind 45. Only gifts spread to the outer
 * rim of the cone.
 */
class PowerUpSprite(ctx: Context, count: Int, val kind: Int) : ConeSphereParticleRenderer(
    ctx, count,
    pointSize = when (kind) {
        KIND_STAR -> 30f
        KIND_GIFT -> 40f
        else -> 45f
    },
    isWide = kind == KIND_GIFT
) {

    override fun loadTexture(): Int {
        return when (kind) {
            KIND_CANDY -> {
                // The !! throws if the drawable cannot be decoded.
                val bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_candy
                )!!
                TextureUploader.upload(bitmap)
            }
            KIND_GIFT -> {
                val bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_gift
                )!!
                TextureUploader.upload(bitmap)
            }
            else -> {
                // The background stays transparent, so only the star shape is visible in the
                // texture.
                val bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint().apply {
                    color = Color.parseColor("#FFD700") // gold
                    style = Paint.Style.FILL_AND_STROKE
                    isAntiAlias = true
                    // Rounds the star's sharp corners with a radius of 10 pixels.
                    pathEffect = CornerPathEffect(10f)
                }

                val path = Path()
                // Centre is (64, 64), outer radius is 51.2 and inner radius is 23.04.
                val cx = 128 / 2f
                val cy = 128 / 2f
                val r = 128 * 0.4f
                val r2 = 128 * 0.18f

                // Five-pointed star: alternate outer and inner radius
                for (i in 0 until 10) {
                    // Each step turns 36° from a start at -90°, so i=0 gives the top tip at (64,
                    // 12.8) and i=1 gives an inner vertex at -54°.
                    val angle = (Math.PI * i / 5 - Math.PI / 2).toFloat()
                    val rr = if (i % 2 == 0) r else r2
                    val px = cx + Math.cos(angle.toDouble()).toFloat() * rr
                    val py = cy + Math.sin(angle.toDouble()).toFloat() * rr
                    if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
                }
                path.close()

                canvas.drawPath(path, paint)
                TextureUploader.upload(bitmap)
            }
        }
    }

    override fun prepareDraw() {
        when (kind) {
            KIND_CANDY -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                GLES20.glDepthMask(true)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }
            KIND_GIFT -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                GLES20.glDepthMask(true)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }
            else -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                // Additive blending brightens overlapping stars, and with depth writes off, stars
                // do not hide particles drawn after them.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
                GLES20.glDepthMask(false)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }
        }
    }

    // Any other value is treated like a star in every branch.
    companion object {
        const val KIND_CANDY = 0
        const val KIND_GIFT = 1
        const val KIND_STAR = 2
    }
}
