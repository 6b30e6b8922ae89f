/*
 * Scales a bitmap to fill the requested size while keeping its aspect ratio, and crops the
 * overflow equally from both sides. It identifies itself to the cache by a fixed byte string.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

public final class CenterCropTransformation extends BitmapTransformation {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(CacheKey.CHARSET);

    /**
     * All instances are equal and share one hash and one digest, so cache keys built from any
     * instance match.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof CenterCropTransformation;
    }

    @Override
    public final int hashCode() {
        return -599754482;
    }

    @Override // app.core.CacheKey
    public final void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int width, int height) {
        Paint paint = BitmapUtil.DEFAULT_PAINT;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        // Compares aspect ratios without division. A relatively wider source scales to the target
        // height and shifts left by half its overflow. For example, 400x200 into 100x100 gives
        // scale 0.5 and dx -50, translated by (int)(-49.5) = -49.
        if (bitmap.getWidth() * height > bitmap.getHeight() * width) {
            scale = (float) height / bitmap.getHeight();
            dx = (width - (bitmap.getWidth() * scale)) * 0.5f;
        } else {
            scale = (float) width / bitmap.getWidth();
            dy = (height - (bitmap.getHeight() * scale)) * 0.5f;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap2 = bitmapPool.get(width, height, config);
        bitmap2.setHasAlpha(bitmap.hasAlpha());
        BitmapUtil.applyMatrix(bitmap, bitmap2, matrix);
        return bitmap2;
    }
}
