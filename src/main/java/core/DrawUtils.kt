package core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/** Canvas and text-fitting helpers of the cake renderer. */
object DrawUtils {
    /** A canvas on [bitmap], first filled with [color]. */
    @JvmStatic
    fun drawBitmapWithColor(bitmap: Bitmap, color: Int): Canvas = Canvas(bitmap).also { it.drawColor(color) }

    /** Shrinks the paint's text size from [size] so a text [measured] wide fits in [maxWidth]. */
    @JvmStatic
    fun setScaledTextSize(paint: Paint, maxWidth: Float, measured: Float, size: Float) {
        paint.textSize = size * maxWidth / measured
    }

    /** a * b * c + d. */
    @JvmStatic
    fun multiplyAdd(a: Float, b: Float, c: Float, d: Float): Float = a * b * c + d

    /** Appends the point (x, y, z) to [list]. */
    @JvmStatic
    fun addFloatsToList(x: Float, y: Float, z: Float, list: MutableList<Float>) {
        list.add(x)
        list.add(y)
        list.add(z)
    }

    @JvmStatic
    fun filledCanvas(bitmap: Bitmap, color: Int): Canvas = drawBitmapWithColor(bitmap, color)

    @JvmStatic
    fun fitTextSize(paint: Paint, maxWidth: Float, measured: Float, size: Float) = setScaledTextSize(paint, maxWidth, measured, size)

    @JvmStatic
    fun addXyz(x: Float, y: Float, z: Float, list: MutableList<Float>) = addFloatsToList(x, y, z, list)

    /** [index] / [count] of [full] turn plus [offset]: the start angle of sector [index] of [count]. */
    @JvmStatic
    fun sectorAngle(index: Int, count: Float, full: Float, offset: Float): Float = index / count * full + offset
}
