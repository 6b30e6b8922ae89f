/*
 * Runnable that attaches a TextureView's surface to the player: it exits if the shared flag is
 * already set and does nothing until the SurfaceTexture is available. It then wraps that texture
 * in a Surface, stores it on the view's listener when that is a SurfaceTextureListener, gives it
 * to the player and passes the flag to runOncePageSelected.
 */
package app.core

import android.view.Surface
import android.view.TextureView
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import kotlin.jvm.internal.Ref

internal class VideoSurfaceAttacher(
    private val surfaceSet: Ref.BooleanRef,
    private val textureView: TextureView,
    private val fragment: BaseSocialVideoFragment,
    private val binding: ItemTrendingDetailBinding,
    private val position: Int,
    private val onReady: VideoClickAction
) : Runnable {

    override fun run() {
        if (surfaceSet.element) return

        if (textureView.isAvailable) {
            val surface = Surface(textureView.surfaceTexture!!)
            (textureView.surfaceTextureListener as? SurfaceTextureListener)?.videoSurface = surface
            fragment.playerViewModel.getPlayer().setVideoSurface(surface)
            BaseSocialVideoFragment.prepareTextureView(binding)
            BaseSocialVideoFragment.runOncePageSelected(surfaceSet, fragment, position, onReady)
        }
    }
}
