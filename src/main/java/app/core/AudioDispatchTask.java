/*
 * Wraps one of two static calls on the audio renderer event dispatcher as a Runnable, so the call
 * can be queued and run later with the captured dispatcher and track config. The int passed at
 * construction picks which call runs.
 */
package app.core;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioDispatchTask implements Runnable {
    public final AudioSink.AudioTrackConfig config;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final int mode;

    public AudioDispatchTask(AudioRendererEventListener.EventDispatcher eventDispatcher, AudioSink.AudioTrackConfig audioTrackConfig, int i) {
        this.mode = i;
        this.dispatcher = eventDispatcher;
        this.config = audioTrackConfig;
    }

    @Override
    public final void run() {
        // Only mode 0 selects the first call; every other value, including negatives, falls to the
        // second.
        switch (this.mode) {
            case 0:
                AudioRendererEventListener.EventDispatcher.j(this.dispatcher, this.config);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.g(this.dispatcher, this.config);
                return;
        }
    }
}
