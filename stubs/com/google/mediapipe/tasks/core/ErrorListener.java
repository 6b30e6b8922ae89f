// Stand-in for MediaPipe's ErrorListener (tasks-vision is not served here): told of a task's errors.
// The stand-in tasks raise none.
package com.google.mediapipe.tasks.core;

public interface ErrorListener {
    void onError(RuntimeException e);
}
