// Stand-in for MediaPipe's Landmark (tasks-vision is not served here): a plain value, one point in world
// coordinates. Renderers name it in their world-landmark callbacks.
package com.google.mediapipe.tasks.components.containers;

public final class Landmark {
    private final float x;
    private final float y;
    private final float z;

    public Landmark(float x, float y, float z) {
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
