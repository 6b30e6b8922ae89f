// Stand-in for MediaPipe's ByteBufferExtractor (tasks-vision is not served here): the pixels of an
// image as a buffer. The stand-in images carry only their size, so it is a zeroed buffer of one
// float per pixel.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferExtractor {
    private ByteBufferExtractor() {
    }

    public static ByteBuffer extract(MPImage image) {
        return ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4).order(ByteOrder.nativeOrder());
    }
}
