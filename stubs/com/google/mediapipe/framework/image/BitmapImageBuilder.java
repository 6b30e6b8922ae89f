// Stand-in for MediaPipe's BitmapImageBuilder (tasks-vision is not served here): wraps a camera bitmap
// as an MPImage of the same size.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class BitmapImageBuilder {
    private final Bitmap bitmap;

    public BitmapImageBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MPImage build() {
        return new MPImage(bitmap.getWidth(), bitmap.getHeight());
    }
}
