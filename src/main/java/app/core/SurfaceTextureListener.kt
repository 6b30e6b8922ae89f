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
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        fragment.playerViewModel.getPlayer().setVideoSurface(Surface(surface))
        BaseSocialVideoFragment.prepareTextureView(binding)
        BaseSocialVideoFragment.runOncePageSelected(handled, fragment, position, onReady)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        fragment.playerViewModel.getPlayer().clearVideoSurface()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
