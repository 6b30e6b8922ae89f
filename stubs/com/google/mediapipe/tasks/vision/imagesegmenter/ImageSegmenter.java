// Stand-in for MediaPipe's ImageSegmenter (tasks-vision is not served and its model can't be had):
// it creates without a model from its options. The options keep the result and error listeners; the
// stand-in takes frames and reports no results or errors.
package com.google.mediapipe.tasks.vision.imagesegmenter;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

public final class ImageSegmenter implements AutoCloseable {
    private final ImageSegmenterOptions options;

    private ImageSegmenter(ImageSegmenterOptions options) {
        this.options = options;
    }

    public static ImageSegmenter createFromOptions(Context context, ImageSegmenterOptions options) {
        return new ImageSegmenter(options);
    }

    /** Takes a live-stream frame; the stand-in has no model, so no result or error follows. */
    public void segmentAsync(MPImage image, long timestampMs) {
    }

    @Override
    public void close() {
    }

    public static final class ImageSegmenterOptions {
        final OutputHandler.ResultListener<? super ImageSegmenterResult, ? super MPImage> resultListener;
        final ErrorListener errorListener;

        private ImageSegmenterOptions(
                OutputHandler.ResultListener<? super ImageSegmenterResult, ? super MPImage> resultListener,
                ErrorListener errorListener) {
            this.resultListener = resultListener;
            this.errorListener = errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private OutputHandler.ResultListener<? super ImageSegmenterResult, ? super MPImage> resultListener;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setOutputCategoryMask(boolean output) {
                return this;
            }

            public Builder setOutputConfidenceMasks(boolean output) {
                return this;
            }

            public Builder setResultListener(
                    OutputHandler.ResultListener<? super ImageSegmenterResult, ? super MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                this.errorListener = listener;
                return this;
            }

            public ImageSegmenterOptions build() {
                return new ImageSegmenterOptions(resultListener, errorListener);
            }
        }
    }
}
