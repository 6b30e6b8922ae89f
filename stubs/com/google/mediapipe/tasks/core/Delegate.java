// Stand-in for MediaPipe's Delegate (tasks-vision is not served here): where a task would run.
package com.google.mediapipe.tasks.core;

public enum Delegate {
    CPU,
    GPU
}
