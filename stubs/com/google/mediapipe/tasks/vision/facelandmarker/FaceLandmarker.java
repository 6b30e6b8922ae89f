// Stand-in for MediaPipe's FaceLandmarker (tasks-vision is not served and its model can't be had): it
// creates without a model and answers every frame at once, on the caller's thread, with no faces.
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

/**
 * Only the result listener survives from the options; every other builder setting is dropped,
 * where MediaPipe would apply the model path, face count, thresholds, blendshape and matrix
 * outputs, and running mode.
 */
public final class FaceLandmarker implements AutoCloseable {
    private final FaceLandmarkerOptions options;

    private FaceLandmarker(FaceLandmarkerOptions options) {
        this.options = options;
    }

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        return new FaceLandmarker(options);
    }

    /**
     * The timestamp is ignored, so repeated or out-of-order timestamps pass here, while MediaPipe
     * rejects any that is not greater than the last one.
     */
    public void detectAsync(MPImage image, long timestampMs) {
        if (options.resultListener != null) {
            options.resultListener.run(new FaceLandmarkerResult(Collections.emptyList()), image);
        }
    }

    @Override
    public void close() {
    }

    public static final class FaceLandmarkerOptions {
        final OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;

        private FaceLandmarkerOptions(OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener) {
            this.resultListener = resultListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> resultListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setNumFaces(int numFaces) {
                return this;
            }

            public Builder setMinFaceDetectionConfidence(float confidence) {
                return this;
            }

            public Builder setMinFacePresenceConfidence(float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(float confidence) {
                return this;
            }

            public Builder setOutputFaceBlendshapes(boolean output) {
                return this;
            }

            public Builder setOutputFacialTransformationMatrixes(boolean output) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<FaceLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions(resultListener);
            }
        }
    }
}
