/*
 * Connects a TextureView's surface to the item's ExoPlayer. When the texture becomes available, it
 * wraps the texture in a Surface, gives that to the player, and plays the selected music's path.
 * When the texture is destroyed, it detaches that Surface and releases it. Both mode branches run
 * the same code.
 */
package app.core

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem

class SurfaceListener(val item: FragmentFullViewItem, val mode: Int) :
    TextureView.SurfaceTextureListener {
    /**
     * Holds the Surface made when the texture becomes available, so it can be released later. It
     * is null while no texture is attached.
     */
    private var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (mode) {
            0 -> {
                val surfaceTextureVal = Surface(surfaceTexture).also { surface = it }
                item.exoPlayer?.setVideoSurface(surfaceTextureVal)
                val currentMusic = item.viewModel.selectedMusic.value
                if (currentMusic != null) {
                    // Playback starts only when a music item is selected and has a path. Otherwise
                    // the player just receives the surface.
                    currentMusic.absolutePath?.let { item.playVideo(it) }
                }
            }

            else -> {
                val surfaceTextureVal = Surface(surfaceTexture).also { surface = it }
                item.exoPlayer?.setVideoSurface(surfaceTextureVal)
                val currentMusic = item.viewModel.selectedMusic.value
                if (currentMusic != null) {
                    currentMusic.absolutePath?.let { item.playVideo(it) }
                }
            }
        }

    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        when (mode) {
            0 -> {
                // The player lets go of the surface before it is released, so it never draws to a
                // released Surface.
                item.exoPlayer?.setVideoSurface(null)
                surface?.release()
                surface = null
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }

            else -> {
                item.exoPlayer?.setVideoSurface(null)
                surface?.release()
                surface = null
                return true
            }

        }
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

    }

}
