// Stand-in for MediaPipe's HandLandmarkerResult (tasks-vision is not served here): a plain value, per
// hand its 21 landmarks and its handedness categories. Tests build it with hands of their own.
package com.google.mediapipe.tasks.vision.handlandmarker;

import com.google.mediapipe.tasks.components.containers.Category;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

public final class HandLandmarkerResult {
    private final List<List<NormalizedLandmark>> landmarks;
    private final List<List<Category>> handednesses;

    public HandLandmarkerResult(List<List<NormalizedLandmark>> landmarks, List<List<Category>> handednesses) {
        this.landmarks = landmarks;
        this.handednesses = handednesses;
    }

    public List<List<NormalizedLandmark>> landmarks() {
        return landmarks;
    }

    public List<List<Category>> handednesses() {
        return handednesses;
    }
}
