// Stand-in for MediaPipe's MPImage (tasks-vision is not served here): the image handed to a landmarker
// and back to its result listener. It only carries its size; close() releases nothing.
package com.google.mediapipe.framework.image;

public class MPImage implements AutoCloseable {
    private final int width;
    private final int height;

    MPImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
    }
}
