/*
 * Runnable that passes a stored consumer and surface to one of three static SurfaceRequest
 * helpers, chosen by kind.
 */
package app.core;

import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class SurfaceRequestTask2 implements Runnable {
    public final int kind;
    public final Consumer consumer;
    public final Surface surface;

    public SurfaceRequestTask2(Consumer consumer, Surface surface, int i) {
        this.kind = i;
        this.consumer = consumer;
        this.surface = surface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 and 1 select fixed helpers. Every other value reaches the default helper.
        switch (this.kind) {
            case 0:
                SurfaceRequest.f(this.consumer, this.surface);
                return;
            case 1:
                SurfaceRequest.e(this.consumer, this.surface);
                return;
            default:
                SurfaceRequest.i(this.consumer, this.surface);
                return;
        }
    }
}
