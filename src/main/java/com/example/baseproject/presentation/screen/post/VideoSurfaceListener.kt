/*
 * Connects a TextureView's surface to the edit screen's player. When the texture becomes
 * available, it wraps it in a Surface, hands that to the player and prepares playback of the given
 * file. When the texture is destroyed, it detaches and releases that Surface. Mode 0 does only
 * this, while any other mode also calls adjustVideoTransform on availability and on every size
 * change.
 */
package com.example.baseproject.presentation.screen.post

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.launch

class VideoSurfaceListener(
    private val fragment: EditPostFragment,
    private val file: File,
    private val mode: Int
) : TextureView.SurfaceTextureListener {

    /**
     * Kept so the Surface created on availability can be released when the texture is destroyed.
     */
    private var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (mode) {
            0 -> {
                val newSurface = Surface(surfaceTexture).also { surface = it }
                fragment.player?.setVideoSurface(newSurface)
                fragment.lifecycleScope.launch {
                     // The check runs inside the coroutine, so a fragment that has been detached
                     // by then skips preparing the player.
                     if (fragment.isAdded ) {
                        fragment.preparePlayer(file)
                    }
                }
            }
            else -> {
                val newSurface = Surface(surfaceTexture).also { surface = it }
                fragment.player?.setVideoSurface(newSurface)
                fragment.adjustVideoTransform()
                fragment.lifecycleScope.launch {
                    if (fragment.isAdded ) {
                         fragment.preparePlayer(file)
                    }
                }
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (mode) {
            0 -> return
            else -> {
                fragment.adjustVideoTransform()
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        when (mode) {
            0 -> {
                fragment.player?.setVideoSurface(null)
                surface?.release()
                surface = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }
            else -> {
                fragment.player?.setVideoSurface(null)
                surface?.release()
                surface = null
                return true
            }
        }
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // nothing for both
    }
}
