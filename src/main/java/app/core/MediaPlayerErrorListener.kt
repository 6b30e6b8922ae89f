/*
 * Logs each MediaPlayer error with its what and extra codes, and passes it to the host only while
 * the host is active.
 */
package app.core

import android.media.MediaPlayer

class MediaPlayerErrorListener(private val owner: MediaPlayerHost) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        val error = "error: $what extra: $extra"
        SdkLogger.log(VideoPlayerConstants.TAG, "MediaPlayer error: $error")
        if (owner.isActive) {
            owner.handleError()
        }
        // Returning true marks the error as handled by this listener.
        return true
    }
}
