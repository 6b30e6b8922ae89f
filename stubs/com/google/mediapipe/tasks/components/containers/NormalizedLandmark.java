// Stand-in for MediaPipe's NormalizedLandmark (tasks-vision is not served here): a plain value, one
// point of a hand, face or pose in coordinates normalized to the image (x, y in 0..1, z relative depth).
// Tests build landmark lists from it.
package com.google.mediapipe.tasks.components.containers;

public final class NormalizedLandmark {
    private final float x;
    private final float y;
    private final float z;

    public NormalizedLandmark(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }
}
