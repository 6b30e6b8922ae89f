/*
 * Connects an ExoPlayer to the TextureView of one post page, but only while that page is the owner
 * fragment's current position. When the texture becomes available, it is wrapped in a Surface,
 * handed to the player and laid out, and the fragment starts playback. On destruction, that
 * Surface is detached and released.
 */
package app.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.media3.exoplayer.ExoPlayer
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import kotlin.jvm.internal.Ref

class PostVideoSurfaceListener(
    val owner: PostDetailFragment,
    val position: Int,
    val player: ExoPlayer,
    val binding: ItemTrendingDetailBinding,
    val loadedFlag: Ref.BooleanRef,
    val context: Context,
    val recordInfo: RecordInfo
) : TextureView.SurfaceTextureListener {

    private var videoSurface: Surface? = null


    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // An offscreen page returns here without touching the player, leaving videoSurface null so
        // its later destruction does nothing.
        if (owner.currentPosition != position) return

        val newSurface = Surface(surface)
        videoSurface = newSurface
        player.setVideoSurface(newSurface)
        PostDetailFragment.postTextureLayout(binding)
        PostDetailFragment.playWhenSurfaceReady(loadedFlag, owner, position, context, recordInfo)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        PostDetailFragment.postTextureLayout(binding)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoSurface?.let {
            // clearVideoSurface(it) clears the player's output only when it is still this Surface,
            // so a surface set by another page stays in place.
            player.clearVideoSurface(it)
            it.release()
        }
        videoSurface = null
        // The player is detached from this page's surface before returning true, which lets TextureView release the
        // SurfaceTexture while the player no longer renders into it.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
