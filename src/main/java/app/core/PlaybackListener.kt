package app.core

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem

/** The full-view player's listener: each new video size re-fits the video frames (CallbackDispatcher 11). */
class PlaybackListener(val fragment: FragmentFullViewItem) : Player.Listener {
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        CallbackDispatcher(videoSize, fragment, 11).invoke(null)
    }
}
