/*
 * Draws a 256×256 radial-gradient bitmap with a small translucent white highlight and passes it to
 * TextureUploader. The integer style picks the gradient palette, a four-component float color and
 * an alpha range. Styles 1 and any unlisted value share one palette, and 0 and 2 share another.
 * getAlphaRange groups styles differently, so changing a style means checking all three methods.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import kotlin.Pair

class GradientIconPainter(
    context: Context,
    shapeType: ShapeType,
    size: Int,
    val style: Int
) : BaseGradientIcon(context, shapeType, size) {
    /**
     * Convenience constructor with size 50 and style 4, which gives the fourth palette and the 0.6
     * to 1 alpha range.
     */
    constructor(ctx: Context): this(ctx, DefaultShapeType, 50, 4)

    /**
     * Returns whatever TextureUploader.upload gives for the bitmap; each call draws and uploads a
     * new bitmap.
     */
    override fun renderBitmap(): Int {
        return when (style) {
            1 -> drawGradient(
                intArrayOf(
                    Color.parseColor("#FFFACD"),
                    Color.parseColor("#FFD700"),
                    Color.parseColor("#8B6508")
                )
            )

            0, 2 -> drawGradient(
                intArrayOf(
                    Color.parseColor("#F2F2F2"),
                    Color.parseColor("#CCCCCC"),
                    Color.parseColor("#666666")
                )
            )

            3 -> drawGradient(
                intArrayOf(
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#F5F5F5"),
                    Color.parseColor("#DDDDDD")
                )
            )

            4 -> drawGradient(
                intArrayOf(
                    Color.parseColor("#FFE5E5"),
                    Color.parseColor("#FF5555"),
                    Color.parseColor("#AA0000")
                )
            )

            else -> drawGradient(
                intArrayOf(
                    Color.parseColor("#FFFACD"),
                    Color.parseColor("#FFD700"),
                    Color.parseColor("#8B6508")
                )
            )
        }
    }

    private fun drawGradient(colors: IntArray): Int {
        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // The centre sits at a quarter of the side, (64, 64), with radius 256, so stop 0.5 falls
        // 128 px from it. CLAMP repeats the last color past the radius, which reaches the far
        // corner about 271 px away.
        val shader = RadialGradient(
            256f / 4, 256f / 4, 256f, colors, floatArrayOf(
                0.0f, 0.5f, 1.0f
            ), Shader.TileMode.CLAMP
        )
        paint.shader = shader
        canvas.drawRect(0f, 0f, 256f, 256f, paint)
        // The shader must be cleared, or the highlight circle would also be painted with the
        // gradient.
        paint.shader = null
        paint.color = Color.WHITE
        // Alpha is set after color because assigning Color.WHITE resets alpha to 255; 100 of 255
        // leaves the highlight about 39% opaque.
        paint.alpha = 100
        val centerX = 256f / 4
        val centerY = 256f / 4
        canvas.drawCircle(centerX, centerY, 20f, paint)
        return TextureUploader.upload(bitmap)
    }

    /**
     * Returns RGBA components in the range 0 to 1 as a four-element list; the else branch matches
     * style 1.
     */
    override fun getGradientColors(): List<Float> {
        return when (style) {
            1 -> floatArrayOf(
                1f,
                0.85f,
                0.2f,
                1f
            ).toList()

            0, 2 -> floatArrayOf(0.55f, 0.55f, 0.55f, 1f).toList()
            3 -> floatArrayOf(1f, 1f, 1f, 1f).toList()
            4 -> floatArrayOf(1f, 0.2f, 0.2f, 1f).toList()
            else -> floatArrayOf(1f, 0.85f, 0.2f, 1f).toList()
        }
    }

    /**
     * Styles 1 and 2 get a fixed 0.6, styles 4 and 5 a span from 0.6 to 1, and all others defer to
     * the base class.
     */
    override fun getAlphaRange(): Pair<Float, Float> {
        return when (style) {
            1, 2 -> Pair(0.6f, 0.6f)
            4, 5 -> Pair(0.6f, 1f)
            else -> super.getAlphaRange()
        }
    }
}
