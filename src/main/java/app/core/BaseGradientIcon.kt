package app.core

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock
import kotlin.math.sin

/**
 * An ornament layer of the explore tree: [ShapeType.count] shaded points of [shapeType] hung on the
 * tree's cone (scattered like the other layers when the hand opens), [size] pixels across. The
 * subclass paints the shading texture, the colour and the range the alpha twinkles in.
 */
abstract class BaseGradientIcon(
    context: Context,
    private val shapeType: ShapeType,
    size: Int
) : ConeSphereParticleRenderer(context, shapeType.count, size.toFloat()) {

    /** Paints the ornament's shading and returns it as a texture. */
    abstract fun renderBitmap(): Int

    /** Red, green, blue and alpha of the ornaments. */
    abstract fun getGradientColors(): List<Float>

    /** Lowest and highest alpha the ornaments twinkle between. */
    open fun getAlphaRange(): Pair<Float, Float> = Pair(1f, 1f)

    override fun loadTexture(): Int = renderBitmap()

    override fun isStar(): Int = shapeType.id

    override fun prepareDraw() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        val (minAlpha, maxAlpha) = getAlphaRange()
        // Twinkles once every two seconds or so between the two alphas.
        val wave = sin(SystemClock.uptimeMillis() / 1000f * 3f) * 0.5f + 0.5f
        val color = getGradientColors()
        GLES20.glUniform4f(colorLocation, color[0], color[1], color[2], color[3] * (minAlpha + (maxAlpha - minAlpha) * wave))
    }
}
