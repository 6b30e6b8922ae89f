/*
 * Wraps an EncoderCallback notification as a Runnable so it can be delivered on an executor: kind
 * 0 calls onEncodeStop, 1 calls onEncodeStart and any other value calls onEncodePaused.
 */
package app.core;

import androidx.camera.video.internal.encoder.EncoderCallback;

public final class EncoderCallbackTask implements Runnable {
    public final EncoderCallback callback;
    public final int kind;

    public EncoderCallbackTask(
            EncoderCallback encoderCallback,
            int kind) {
        this.kind = kind;
        this.callback = encoderCallback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.callback.onEncodeStop();
                return;

            case 1:
                this.callback.onEncodeStart();
                return;

            // Every kind other than 0 and 1, not just 2, ends here.
            default:
                this.callback.onEncodePaused();
                return;
        }
    }
}
