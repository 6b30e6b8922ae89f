/*
 * Watches an intro page's ExoPlayer: the thumbnail is hidden once playback is ready, and a
 * playback error makes the owning adapter show a fallback with the page's imageCanLoadAds value,
 * views and player.
 */
package app.core

import android.content.Context
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.example.baseproject.databinding.ItemIntroPagerBinding
import com.example.baseproject.model.IntroPager
import com.sdk.android_xcore.common.hide

class IntroPagerPlayerListener(
    val binding: ItemIntroPagerBinding,
    val owner: IntroPagerAdapter,
    val context: Context?,
    val introPager: IntroPager,
    val player: ExoPlayer
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            binding.ivThumbIntro.hide()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Throws when context is null, so the fallback is requested only with a context present.
        context!!
        val ads = introPager.imageCanLoadAds
        owner.showFallbackAd(
            ads,
            binding.gifImage,
            binding.fullVideoView,
            player
        )
    }
}
