// Stand-in for MediaPipe's PoseLandmarkerResult (tasks-vision is not served here): a plain value, the
// landmarks of each pose.
package com.google.mediapipe.tasks.vision.poselandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.TaskResult;

import java.util.List;

public final class PoseLandmarkerResult implements TaskResult {
    private final List<List<NormalizedLandmark>> landmarks;

    public PoseLandmarkerResult(List<List<NormalizedLandmark>> landmarks) {
        this.landmarks = landmarks;
    }

    public List<List<NormalizedLandmark>> landmarks() {
        return landmarks;
    }
}
