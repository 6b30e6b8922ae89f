package app.core

import androidx.media3.common.Player
import com.example.baseproject.presentation.screen.post.PostDetailFragment

/**
 * The post detail's listener on the shared player: the playing row shows its loader while the
 * video buffers, and neither loader nor thumbnail once it is ready.
 */
class PlayerStateListener(val fragment: PostDetailFragment) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        val position = fragment.currentPosition
        when (playbackState) {
            Player.STATE_BUFFERING -> fragment.setItemLoading(position, true, null)
            Player.STATE_READY -> fragment.setItemLoading(position, false, false)
        }
    }
}
