/*
 * Forwards the player's video size changes to RecordDetailFragment, but only while its view exists
 * and through withAttachedContext.
 */
package app.core

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.example.baseproject.presentation.screen.record.RecordDetailFragment

/**
 * Listener for video size changes of the record detail player.
 */
class VideoSizeListener(val fragment: RecordDetailFragment) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Size events that arrive after the view is destroyed are dropped, so they never reach the
        // fragment.
        if (fragment.isViewDestroyed) {
            return
        }
        fragment.withAttachedContext {
            fragment.onVideoSizeChanged(videoSize)
        }
    }
}
