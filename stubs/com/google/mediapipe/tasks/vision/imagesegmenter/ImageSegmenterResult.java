// Stand-in for MediaPipe's ImageSegmenterResult (tasks-vision is not served here): a plain value,
// the confidence masks of a frame, when the segmenter was asked for them.
package com.google.mediapipe.tasks.vision.imagesegmenter;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.TaskResult;

import java.util.List;
import java.util.Optional;

public final class ImageSegmenterResult implements TaskResult {
    private final List<MPImage> confidenceMasks;

    public ImageSegmenterResult(List<MPImage> confidenceMasks) {
        this.confidenceMasks = confidenceMasks;
    }

    public Optional<List<MPImage>> confidenceMasks() {
        return Optional.ofNullable(confidenceMasks);
    }
}
