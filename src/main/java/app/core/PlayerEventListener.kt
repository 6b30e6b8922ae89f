package app.core

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show

/**
 * Follows the shared player for the page of [video]: the loading animation while it buffers, the
 * thumbnail until the first frame is drawn. When the video cannot be played (a remote video with
 * no network), the loading stops and the thumbnail stays.
 */
class PlayerEventListener(
    val fragment: BaseSocialVideoFragment,
    val video: VideoEntity,
    val holder: BindingViewHolder,
    val player: ExoPlayer
) : Player.Listener {
    private val binding get() = holder.binding as ItemTrendingDetailBinding

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> binding.animLoading.show()
            Player.STATE_READY, Player.STATE_ENDED -> binding.animLoading.hide()
        }
    }

    override fun onRenderedFirstFrame() {
        binding.thumb.hide()
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("BaseSocialVideo", "Cannot play ${video.serverPath.ifBlank { video.localPath }}: ${error.errorCodeName}")
        binding.animLoading.hide()
        binding.thumb.show()
    }
}
