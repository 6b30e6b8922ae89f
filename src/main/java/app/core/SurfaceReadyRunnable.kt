package app.core

import android.content.Context
import android.view.Surface
import android.view.TextureView
import androidx.media3.exoplayer.ExoPlayer
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import kotlin.jvm.internal.Ref

/**
 * Posted when a horizontal post's texture was not ready yet: if it is now, the player takes its
 * surface and playback starts (once, through ready); otherwise the texture listener starts it.
 */
class SurfaceReadyRunnable(
    val fragment: PostDetailFragment,
    val position: Int,
    val textureView: TextureView,
    val player: ExoPlayer,
    val binding: ItemTrendingDetailBinding,
    val ready: Ref.BooleanRef,
    val context: Context,
    val record: RecordInfo
) : Runnable {
    override fun run() {
        val surfaceTexture = textureView.surfaceTexture ?: return
        // Once ready is set, the page's listener has given the player this texture's surface.
        if (ready.element || !textureView.isAvailable || fragment.currentPosition != position) return
        player.setVideoSurface(Surface(surfaceTexture))
        PostDetailFragment.postTextureLayout(binding)
        PostDetailFragment.playWhenSurfaceReady(ready, fragment, position, context, record)
    }
}
