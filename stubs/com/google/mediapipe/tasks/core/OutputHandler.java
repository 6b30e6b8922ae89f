// Stand-in for MediaPipe's OutputHandler (tasks-vision is not served here): only its result-listener
// type, through which a live-stream task hands each result and its input image back.
package com.google.mediapipe.tasks.core;

public final class OutputHandler {
    private OutputHandler() {
    }

    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
