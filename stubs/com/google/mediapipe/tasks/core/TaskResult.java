// Stand-in for MediaPipe's TaskResult (tasks-vision is not served here): the common type of the
// tasks' results, as a result listener shared by several tasks receives them.
package com.google.mediapipe.tasks.core;

public interface TaskResult {
}
