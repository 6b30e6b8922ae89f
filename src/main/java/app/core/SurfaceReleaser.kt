package app.core

import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

/**
 * Releases the Surface given to CameraX for its preview once the camera is done with it (kind 0,
 * the only one).
 */
class SurfaceReleaser(private val surface: Surface, private val kind: Int) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surface.release()
    }
}
