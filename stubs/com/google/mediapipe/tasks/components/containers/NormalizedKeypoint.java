// Stand-in for MediaPipe's NormalizedKeypoint (tasks-vision is not served here): a plain value, one
// 2D point normalized to the image. Renderers name it in their hand-box callbacks.
package com.google.mediapipe.tasks.components.containers;

public final class NormalizedKeypoint {
    private final float x;
    private final float y;

    public NormalizedKeypoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }
}
