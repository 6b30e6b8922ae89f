/*
 * Ties the record fragment's player to a TextureView's surface. On availability the texture is
 * wrapped in a Surface, attached, and the view model's file is played. Mode 0 does only that,
 * while any other mode also posts a layout update on availability and on each size change.
 * Destruction detaches and releases the Surface the same way in both modes.
 */
package app.core

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.example.baseproject.presentation.screen.record.RecordDetailFragment

class RecordSurfaceListener(
    val fragment: RecordDetailFragment,
    val mode: Int
) : TextureView.SurfaceTextureListener {

    private var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surfaceObj = Surface(surfaceTexture)
        // Releasing the previous Surface first keeps a second availability call from leaving an
        // unreleased one behind.
        surface?.release()
        surface = surfaceObj
        when (mode) {
            0 -> {
                fragment.player?.setVideoSurface(surfaceObj)
                fragment.viewModel.fileData.value?.absolutePath?.let { fragment.playUrl(it) }
            }

            else -> {
                fragment.player?.setVideoSurface(surfaceObj)
                fragment.postLayoutUpdate()
                fragment.viewModel.fileData.value?.absolutePath?.let { fragment.playUrl(it) }
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (mode) {
            0 -> Unit  // Do nothing
            else -> fragment.postLayoutUpdate()
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        when (mode) {
            // Detaching before the release below keeps the player from holding a Surface that has
            // been released.
            0 -> fragment.player?.setVideoSurface(null)
            else -> fragment.player?.setVideoSurface(null)
        }
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        when (mode) {
            0 -> Unit  // Do nothing
            else -> Unit
        }
    }
}
