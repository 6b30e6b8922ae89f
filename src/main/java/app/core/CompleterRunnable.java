/*
 * Wraps one of two static calls on CameraX's Camera2CameraControlImpl as a Runnable that can be
 * posted to an executor, passing the stored camera control and future completer. kind 0 calls h
 * and any other value calls d.
 */
package app.core;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CompleterRunnable implements Runnable {
    public final int kind;
    public final Camera2CameraControlImpl camera;
    public final CallbackToFutureAdapter.Completer completer;

    public CompleterRunnable(
            Camera2CameraControlImpl camera,
            CallbackToFutureAdapter.Completer completer,
            int kind) {
        this.kind = kind;
        this.camera = camera;
        this.completer = completer;
    }

    @Override
    public final void run() {
        // Any kind other than 0, not only 1, takes the d branch.
        switch (kind) {
            case 0:
                Camera2CameraControlImpl.h(this.camera, this.completer);
                return;
            default:
                Camera2CameraControlImpl.d(this.camera, this.completer);
                return;
        }
    }
}
