/*
 * Turns a drawable into a bitmap for a requested size and scale. It returns the drawable's own
 * bitmap when that bitmap's config and size already fit, and otherwise renders into a new bitmap.
 * Both paths resolve the config and the target size the same way.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.size.Scale

object DrawableBitmapConverter {

    fun drawableToBitmap(
        drawable: Drawable,
        bitmapConfig: Bitmap.Config?,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean,
    ): Bitmap {
        // Fast path: reuse the drawable's own bitmap when its config and size already fit.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // A null or HARDWARE request counts as ARGB_8888, so a hardware bitmap never passes
            // this check and is always redrawn.
            val config = if (bitmapConfig != null && bitmapConfig != Bitmap.Config.HARDWARE) {
                bitmapConfig
            } else {
                Bitmap.Config.ARGB_8888
            }
            if (bitmap.config == config) {
                // With inexact size allowed, a bitmap with the matching config is returned
                // whatever its dimensions.
                if (allowInexactSize) return bitmap
                val widthPx = if (size == Size.ORIGINAL) bitmap.width else ImageUtils.getTargetSize(size.width, scale)
                val heightPx = if (size == Size.ORIGINAL) bitmap.height else ImageUtils.getTargetSize(size.height, scale)
                // The bitmap is reused only when the computed multiplier is exactly 1.0, meaning
                // no scaling is needed.
                if (ScaleUtils.computeMultiplier(bitmap.width, bitmap.height, widthPx, heightPx, scale) == 1.0) {
                    return bitmap
                }
            }
        }

        // Slow path: draw the drawable onto a new bitmap.
        val currentDrawable = drawable.mutate()

        val intrinsicWidth =
            (currentDrawable as? BitmapDrawable)?.bitmap?.width ?: currentDrawable.intrinsicWidth
        // Drawables without a positive intrinsic size, such as a ColorDrawable reporting -1, fall
        // back to 512 pixels.
        val srcWidth = intrinsicWidth.takeIf { it > 0 } ?: 512
        val intrinsicHeight =
            (currentDrawable as? BitmapDrawable)?.bitmap?.height ?: currentDrawable.intrinsicHeight
        val srcHeight = intrinsicHeight.takeIf { it > 0 } ?: 512

        val widthPx = if (size == Size.ORIGINAL) srcWidth else ImageUtils.getTargetSize(size.width, scale)
        val heightPx = if (size == Size.ORIGINAL) srcHeight else ImageUtils.getTargetSize(size.height, scale)
        val multiplier = ScaleUtils.computeMultiplier(srcWidth, srcHeight, widthPx, heightPx, scale)
        // The output size is the source size times the multiplier, rounded. For example, 512 times
        // 0.5 gives 256.
        val outWidth = FloatMath.roundToInt(srcWidth * multiplier)
        val outHeight = FloatMath.roundToInt(multiplier * srcHeight)
        val config =
            if (bitmapConfig == null || bitmapConfig == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else bitmapConfig
        val outBitmap = Bitmap.createBitmap(outWidth, outHeight, config)

        // Bounds are saved first because setBounds below changes them on the drawable. They are
        // restored once drawing is done.
        val srcBounds = currentDrawable.bounds
        val srcLeft = srcBounds.left
        val srcTop = srcBounds.top
        val srcRight = srcBounds.right
        val srcBottom = srcBounds.bottom
        currentDrawable.setBounds(0, 0, outWidth, outHeight)
        // With bounds set to the output size, the drawable fills the whole new bitmap.
        currentDrawable.draw(Canvas(outBitmap))
        currentDrawable.setBounds(srcLeft, srcTop, srcRight, srcBottom)
        return outBitmap
    }
}
