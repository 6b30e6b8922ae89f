/*
 * Runnable that holds an sdk object, a bitmap and an image view. When run, it hands all three to
 * one of two ImageViewUtils methods, chosen by mode.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.applovin.impl.sdk.j;
import com.applovin.impl.sdk.utils.ImageViewUtils;

public final class ImageSetTask implements Runnable {
    public final int mode;
    public final j sdk;
    public final Bitmap bitmap;
    public final ImageView imageView;

    public ImageSetTask(j sdk, Bitmap bitmap, ImageView imageView, int mode) {
        this.mode = mode;
        this.sdk = sdk;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Only mode 0 calls h; any other value, negatives included, calls f.
        switch (mode) {
            case 0:
                ImageViewUtils.h(sdk, bitmap, imageView);
                break;
            default:
                ImageViewUtils.f(sdk, bitmap, imageView);
                break;
        }
    }
}
