// Stand-in for MediaPipe's BaseOptions (tasks-vision is not served here): the model asset and delegate
// of a task. Nothing reads the model: the stand-in landmarkers load none.
package com.google.mediapipe.tasks.core;

public final class BaseOptions {
    private final String modelAssetPath;
    private final Delegate delegate;

    private BaseOptions(String modelAssetPath, Delegate delegate) {
        this.modelAssetPath = modelAssetPath;
        this.delegate = delegate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String modelAssetPath;
        private Delegate delegate = Delegate.CPU;

        public Builder setModelAssetPath(String modelAssetPath) {
            this.modelAssetPath = modelAssetPath;
            return this;
        }

        public Builder setDelegate(Delegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(modelAssetPath, delegate);
        }
    }
}
