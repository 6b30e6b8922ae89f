// Stand-in for MediaPipe's Classifications (tasks-vision is not served here): a plain value holding
// the categories of one classification head. Renderers name it in their face callbacks.
package com.google.mediapipe.tasks.components.containers;

import java.util.List;

public final class Classifications {
    private final List<Category> categories;

    public Classifications(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> categories() {
        return categories;
    }
}
