package app.core

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import androidx.media3.common.MediaItem
import com.example.baseproject.presentation.screen.preview.ResultFragment
import java.io.File

class VideoSurfaceListener(
    private val fragment: ResultFragment,
    private val videoFile: File

) : TextureView.SurfaceTextureListener {

    // Surface currently handed to the player, kept so it can be released
    private var videoSurface: Surface? = null

    // Called when the TextureView's SurfaceTexture is ready
    override fun onSurfaceTextureAvailable(surface0: SurfaceTexture, width: Int, height: Int) {
        // Binding a Surface made from that SurfaceTexture to the player
        videoSurface?.release()
        videoSurface = Surface(surface0)
        fragment.player?.setVideoSurface(videoSurface)

        // Create MediaItem and prepare the player
        val mediaItem = MediaItem.fromUri(Uri.fromFile(videoFile))
        // This runs on every surface availability, so the media item is set, prepared and played
        // again each time; a null player makes these calls no-ops.
        fragment.player?.setMediaItem(mediaItem)
        fragment.player?.prepare()
        fragment.player?.play()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    // Called when the SurfaceTexture is about to be destroyed
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        fragment.player?.clearVideoSurface(videoSurface)
        videoSurface?.release()
        videoSurface = null
        // Returning true lets the TextureView release the SurfaceTexture itself once this returns.
        return true
    }

    // Called when the SurfaceTexture has been updated
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
