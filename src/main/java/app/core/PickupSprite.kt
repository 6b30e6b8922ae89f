/*
 * Provides the texture and blend setup for a particle sprite in one of three forms chosen by
 * variant. Variants 0 and 1 decode bundled drawable images, and any other value draws a gold
 * five-pointed star onto a 128-pixel bitmap. loadTexture and prepareDraw both switch on the same
 * variant value.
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
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class PickupSprite constructor(
    context: Context,
    id: Int,
    size: Float,
    private val variant: Int,
) : ConeSphereParticleRenderer(context, id, size) {
    /**
     * Defaults to size 55 and variant 2, which falls into the star branch.
     */
    constructor(ctx: Context, id: Int) : this(
        ctx,
        id,
        55f,
        2,
    )

    override fun loadTexture(): Int {
        when (variant) {
            0 -> {
                // !! throws a NullPointerException if the resource cannot be decoded into a
                // bitmap.
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_candy)!!
                return TextureUploader.upload(bitmap)
            }

            1 -> {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_gift)!!
                return TextureUploader.upload(bitmap)
            }

            else -> {
                // An ARGB bitmap starts fully transparent, so only the star area ends up with
                // visible pixels.
                val bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint()
                paint.color = Color.parseColor("#FFD700")
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.isAntiAlias = true
                // CornerPathEffect rounds the sharp star tips with a radius of 10 pixels.
                paint.pathEffect = CornerPathEffect(10f)

                // Five-pointed star alternating between outer and inner radius.
                val path = Path()
                val cx = 128f / 2f
                val cy = 128f / 2f
                // The outer radius is 51.2 pixels and the inner radius is 23.04 pixels.
                val r = 128f * 0.4f
                val ir = 128f * 0.18f

                for (i in 0 until 10) {
                    // Each step turns 36 degrees from -90 degrees, which is straight up since
                    // canvas y grows downward; at i=0 the point is (64, 12.8).
                    val angle = (-PI / 2 + i * PI / 5).toFloat()
                    // Even steps use the outer radius and odd steps the inner one, so the ten
                    // points form five tips.
                    val radius = if (i % 2 == 0) r else ir
                    val x = cx + cos(angle) * radius
                    val y = cy + sin(angle) * radius
                    if (i == 0) {
                        path.moveTo(x, y)
                    } else {
                        path.lineTo(x, y)
                    }
                }
                path.close()
                canvas.drawPath(path, paint)
                return TextureUploader.upload(bitmap)
            }
        }
    }

    override fun prepareDraw() {
        when (variant) {
            0 -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }

            1 -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }

            else -> {
                GLES20.glEnable(GLES20.GL_BLEND)
                // With GL_ONE as the destination factor, overlapping stars add their colours and
                // brighten, while the image variants use ordinary alpha blending.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
                GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
            }
        }
    }
}
