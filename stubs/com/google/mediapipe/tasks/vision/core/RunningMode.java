// Stand-in for MediaPipe's RunningMode (tasks-vision is not served here): the app runs every task on
// the live camera stream.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    LIVE_STREAM
}
