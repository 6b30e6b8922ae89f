package app.core

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import kotlin.jvm.internal.Ref

/**
 * Waits for the horizontal page's TextureView surface: once available the shared player draws
 * into it and the page's playback starts (at most once, through [handled]).
 */
class SurfaceTextureListener(
    val fragment: BaseSocialVideoFragment,
    val position: Int,
    val binding: ItemTrendingDetailBinding,
    val handled: Ref.BooleanRef,
    val onReady: VideoClickAction
) : TextureView.SurfaceTextureListener {
    /** The Surface the player draws into for this texture, released when the texture goes. */
    var videoSurface: Surface? = null

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val newSurface = Surface(surface)
        videoSurface = newSurface
        fragment.playerViewModel.getPlayer().setVideoSurface(newSurface)
        BaseSocialVideoFragment.prepareTextureView(binding)
        BaseSocialVideoFragment.runOncePageSelected(handled, fragment, position, onReady)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoSurface?.let {
            fragment.playerViewModel.getPlayer().clearVideoSurface(it)
            it.release()
        }
        videoSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
