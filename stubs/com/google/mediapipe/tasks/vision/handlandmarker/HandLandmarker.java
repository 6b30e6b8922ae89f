// Stand-in for MediaPipe's HandLandmarker (tasks-vision is not served and its model can't be had): it
// creates without a model and answers every frame at once, on the caller's thread, with a result
// holding no hands.
package com.google.mediapipe.tasks.vision.handlandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

/**
 * Only the result listener survives from the options; every other builder setting is dropped,
 * where MediaPipe applies the model, hand count, thresholds and running mode.
 */
public final class HandLandmarker implements AutoCloseable {
    private final HandLandmarkerOptions options;

    private HandLandmarker(HandLandmarkerOptions options) {
        this.options = options;
    }

    public static HandLandmarker createFromOptions(Context context, HandLandmarkerOptions options) {
        return new HandLandmarker(options);
    }

    /**
     * Timestamps are ignored here, unlike MediaPipe, which rejects one that is not greater than
     * the last.
     */
    public void detectAsync(MPImage image, long timestampMs) {
        if (options.resultListener != null) {
            options.resultListener.run(
                new HandLandmarkerResult(Collections.emptyList(), Collections.emptyList()), image);
        }
    }

    @Override
    public void close() {
    }

    public static final class HandLandmarkerOptions {
        final OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;

        private HandLandmarkerOptions(OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener) {
            this.resultListener = resultListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setNumHands(int numHands) {
                return this;
            }

            public Builder setMinHandDetectionConfidence(float confidence) {
                return this;
            }

            public Builder setMinHandPresenceConfidence(float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(float confidence) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<HandLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public HandLandmarkerOptions build() {
                return new HandLandmarkerOptions(resultListener);
            }
        }
    }
}
