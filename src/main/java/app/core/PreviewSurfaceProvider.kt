package app.core

import android.content.Context
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Hands the camera preview to the record screen's GL renderer: CameraX's surface request is
 * answered with a Surface on the renderer's camera texture (SwitchFunction kind 0). The renderer
 * runs the hand-over when its GL surface creates the texture; when the texture exists already, it
 * runs at once on the GL thread. Without a renderer the request is declined.
 */
class PreviewSurfaceProvider(
    private val fragment: BaseTemplateRecordFragment,
    private val context: Context
) : Preview.SurfaceProvider {
    override fun onSurfaceRequested(request: SurfaceRequest) {
        val renderer = fragment.renderer
        if (renderer == null) {
            request.willNotProvideSurface()
            return
        }
        val handOver = SwitchFunction(request, CameraPreview(renderer), 0, context)
        renderer.surfaceTextureListener = handOver
        fragment._binding?.glSurfaceView?.queueEvent {
            renderer.cameraTexture?.let { handOver(it) }
        }
    }
}
