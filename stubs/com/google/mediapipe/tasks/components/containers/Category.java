// Stand-in for MediaPipe's Category (tasks-vision is not served here): a plain value naming one
// classification, e.g. a hand's handedness "Left" or "Right".
package com.google.mediapipe.tasks.components.containers;

public final class Category {
    private final String categoryName;

    public Category(String categoryName) {
        this.categoryName = categoryName;
    }

    public String categoryName() {
        return categoryName;
    }
}
