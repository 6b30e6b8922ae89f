// Stand-in for MediaPipe's PoseLandmarker (tasks-vision is not served and its model can't be had): it
// creates without a model and answers every frame at once, on the caller's thread, with no poses.
package com.google.mediapipe.tasks.vision.poselandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

/**
 * Only the result listener is kept; the builder's model, confidence, segmentation-mask and
 * running-mode settings are dropped, where MediaPipe applies them.
 */
public final class PoseLandmarker implements AutoCloseable {
    private final PoseLandmarkerOptions options;

    private PoseLandmarker(PoseLandmarkerOptions options) {
        this.options = options;
    }

    public static PoseLandmarker createFromOptions(Context context, PoseLandmarkerOptions options) {
        return new PoseLandmarker(options);
    }

    /**
     * Any timestamp is accepted here, unlike MediaPipe, which rejects one that is not greater than
     * the previous.
     */
    public void detectAsync(MPImage image, long timestampMs) {
        if (options.resultListener != null) {
            options.resultListener.run(new PoseLandmarkerResult(Collections.emptyList()), image);
        }
    }

    @Override
    public void close() {
    }

    public static final class PoseLandmarkerOptions {
        final OutputHandler.ResultListener<PoseLandmarkerResult, MPImage> resultListener;

        private PoseLandmarkerOptions(OutputHandler.ResultListener<PoseLandmarkerResult, MPImage> resultListener) {
            this.resultListener = resultListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private OutputHandler.ResultListener<PoseLandmarkerResult, MPImage> resultListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setMinPoseDetectionConfidence(float confidence) {
                return this;
            }

            public Builder setMinPosePresenceConfidence(float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(float confidence) {
                return this;
            }

            public Builder setOutputSegmentationMasks(boolean output) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<PoseLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public PoseLandmarkerOptions build() {
                return new PoseLandmarkerOptions(resultListener);
            }
        }
    }
}
