// Stand-in for MediaPipe's FaceLandmarkerResult (tasks-vision is not served here): a plain value, the
// landmarks of each face.
package com.google.mediapipe.tasks.vision.facelandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.TaskResult;

import java.util.List;

public final class FaceLandmarkerResult implements TaskResult {
    private final List<List<NormalizedLandmark>> faceLandmarks;

    public FaceLandmarkerResult(List<List<NormalizedLandmark>> faceLandmarks) {
        this.faceLandmarks = faceLandmarks;
    }

    public List<List<NormalizedLandmark>> faceLandmarks() {
        return faceLandmarks;
    }
}
