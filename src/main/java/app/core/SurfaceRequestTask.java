/*
 * Wraps an action on a CameraX SurfaceRequest as a Runnable: kind 0 calls willNotProvideSurface,
 * and any other value passes the stored request to the static SurfaceRequest.d.
 */
package app.core;

import androidx.camera.core.SurfaceRequest;

public final class SurfaceRequestTask implements Runnable {
    public final int kind;
    public final SurfaceRequest request;

    public SurfaceRequestTask(
            SurfaceRequest request,
            int kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                request.willNotProvideSurface();
                return;
            default:
                SurfaceRequest.d(request);
                return;
        }
    }
}
