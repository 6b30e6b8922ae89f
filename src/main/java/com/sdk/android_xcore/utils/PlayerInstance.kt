package com.sdk.android_xcore.utils

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * The one Media3 player the app shares (music previews, recorded videos). ensure() or a play with
 * a context creates it; stop() keeps it for reuse. A full-screen ad pauses it through needResume()
 * and pause(), and resumeIfNeed() starts it again once the ad is gone.
 */
object PlayerInstance {
    private var exoPlayer: ExoPlayer? = null
    private var shouldResume = false

    val player: ExoPlayer?
        @JvmName("playerValue") get() = exoPlayer

    @JvmStatic
    fun getPlayer(): ExoPlayer? = exoPlayer

    fun ensure(context: Context): ExoPlayer =
        exoPlayer ?: ExoPlayer.Builder(context.applicationContext).build().also { exoPlayer = it }

    fun play(context: Context, url: String, isLoop: Boolean = false, playWhenReady: Boolean = true) {
        ensure(context)
        play(url, isLoop, playWhenReady)
    }

    /** Plays url on the existing player; without one (nothing ensured yet) it does nothing. */
    fun play(url: String, isLoop: Boolean = false, playWhenReady: Boolean = true) {
        val p = exoPlayer ?: return
        p.setMediaItem(MediaItem.fromUri(url))
        p.repeatMode = if (isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        p.prepare()
        p.playWhenReady = playWhenReady
    }

    fun setLoop(isLoop: Boolean) {
        exoPlayer?.repeatMode = if (isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun startPlay() {
        exoPlayer?.play()
    }

    fun pause() {
        exoPlayer?.pause()
    }

    fun seekToTime(positionMs: Long) {
        exoPlayer?.seekTo(positionMs)
    }

    fun stop() {
        exoPlayer?.stop()
        shouldResume = false
    }

    /** Remembers whether the player was playing, so resumeIfNeed() can start it again. */
    fun needResume() {
        shouldResume = exoPlayer?.isPlaying == true
    }

    fun resumeIfNeed() {
        if (shouldResume) {
            shouldResume = false
            exoPlayer?.play()
        }
    }
}
