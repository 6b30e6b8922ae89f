/*
 * Runs one of two callbacks chosen by kind, using up to three captured values. Kind 0 turns a
 * ready SurfaceTexture into a Surface for a camera SurfaceRequest, after first passing the
 * requested size to the preview's renderer. Kind 2 sizes the edit screen's video frame from a
 * decoded VideoSize. Any other kind throws IllegalArgumentException.
 */
package app.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface

import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat
import androidx.media3.common.VideoSize

import com.example.baseproject.databinding.FragmentEditPostBinding
import com.example.baseproject.presentation.screen.post.EditPostFragment

import java.io.File


class SwitchFunction(
    val first: Any?,
    val second: Any?,
    val kind: Int,
    val third: Any?
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val texture = p1 as SurfaceTexture
                val request = first as SurfaceRequest
                val resolution: Size = request.resolution
                val width = resolution.width
                val height = resolution.height
                // The renderer receives the requested dimensions, and the texture buffer is set to
                // the same size, before the surface is handed to the request.
                val renderer = (second as CameraPreview).renderer
                renderer.surfaceWidth = width
                renderer.surfaceHeight = height
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                // The result callback of provideSurface runs on the main executor of the Context
                // held in third.
                request.provideSurface(
                    surface,
                    ContextCompat.getMainExecutor(third as Context),
                    SurfaceReleaser(surface, 0)
                )
                return Unit
            }

            2 -> {
                val size = first as VideoSize
                val height = size.height
                var ratio: Float
                // A zero height yields a ratio of 1 instead of dividing by zero. For example,
                // 1920x1080 with a pixel ratio of 1 gives about 1.78.
                if (height == 0) {
                    ratio = 1.0f
                } else {
                    ratio = size.width * size.pixelWidthHeightRatio / height
                }
                val file = third as File
                val editPostFragment = second as EditPostFragment
                val isHorizontal = file.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
                // Only the first computed ratio is stored, so on later calls the stored value
                // overrides the ratio of any new size.
                if (editPostFragment.aspectRatio == null) {
                    editPostFragment.aspectRatio = ratio
                }
                val storedRatio: Float? = editPostFragment.aspectRatio
                if (storedRatio != null) {
                    ratio = storedRatio
                }
                // The horizontal template layout takes the inverse ratio, so 1.78 becomes about
                // 0.56, and that layout then has its video transform adjusted.
                if (isHorizontal) {
                    (editPostFragment.binding as FragmentEditPostBinding).aspectRatioFrameLayoutHorizontal
                        .setAspectRatio(1.0f / ratio)
                    editPostFragment.adjustVideoTransform()
                } else {
                    (editPostFragment.binding as FragmentEditPostBinding).aspectRatioFrameLayout
                        .setAspectRatio(ratio)
                }
                return Unit
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
