/*
 * Runnable that holds an audio source callback and a boolean, and on run passes both to a static
 * AudioSource method.
 */
package app.core;

import androidx.camera.video.internal.audio.AudioSource;

public final class AudioSourceCallbackRunnable implements Runnable {

    public final AudioSource.AudioSourceCallback callback;


    public final int kind;


    public final boolean enabled;


    public AudioSourceCallbackRunnable(AudioSource.AudioSourceCallback callback, boolean z, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.enabled = z;
    }


    @Override
    public final void run() {
        // Kind 0 calls AudioSource.h; every other kind calls AudioSource.j, with the same
        // arguments.
        switch (kind) {
            case 0:
                AudioSource.h(callback, enabled);
                return;
            default:
                AudioSource.j(callback, enabled);
        }
    }
}
