/*
 * Plays a video full screen with one ExoPlayer, created in onCreate and rebuilt in onViewBound if
 * an earlier release left it null. The player is released in onDestroyView and showInterAd. The
 * selected file's parent folder name decides whether the horizontal or vertical group is shown and
 * how aspectRatio is applied. Each TextureView gets its own SurfaceListener, and the player gets a
 * PlaybackListener. playVideo loads a URL and loops it, while onPause and onResume pause and
 * resume playback.
 */
package com.example.baseproject.presentation.screen.record

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.core.PlaybackListener
import app.core.SurfaceListener
import app.core.TaskRunnable3
import app.core.TemplateViewModel
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentFullviewItemBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class FragmentFullViewItem :
    BaseFragment<FragmentFullviewItemBinding>(FragmentFullViewItemInflater.BINDING_INFLATER) {

    val viewModel: TemplateViewModel by activityViewModels()
    /**
     * Set to null on every release so onViewBound knows to build a new player.
     */
    var exoPlayer: ExoPlayer? = null
    /**
     * Cleared together with the player. While it is null, onViewBound leaves both aspect frames
     * unchanged.
     */
    var aspectRatio: Float? = null

    override fun FragmentFullviewItemBinding.initView() {
        binding.imgBack.setSingleClick { navigateBackWithAnimation() }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exoPlayer = context?.let { ExoPlayer.Builder(it).build() }
        exoPlayer?.playWhenReady = true
    }


    override fun onDestroyView() {
        exoPlayer?.release()
        exoPlayer = null
        aspectRatio = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        exoPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        exoPlayer?.play()
    }

    override fun FragmentFullviewItemBinding.onViewBound() {
        // The player may have been released by onDestroyView or showInterAd while the fragment
        // lived on.
        if (exoPlayer == null) {
            exoPlayer = context?.let { ExoPlayer.Builder(it).build() }
            exoPlayer?.playWhenReady = true
        }
        val isHorizontal = isHorizontal()
        aspectRatio?.let {
            if (isHorizontal) {
                // The horizontal frame uses the reciprocal, so a ratio of 0.5 becomes 2.0.
                binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1f / it)
                // TaskRunnable3 is posted to the view only while the view is not destroyed.
                if (!isViewDestroyed) {
                    val postTask = TaskRunnable3(this@FragmentFullViewItem, 15)
                    binding.videoViewHorizontal.post(postTask)
                }
            } else {
                binding.aspectRatioFrameLayout.setAspectRatio(it)
            }
        }

        if (isHorizontal) {
            videoGroupHorizontal.show()
            videoGroup.hide()
        } else {
            videoGroupHorizontal.hide()
            videoGroup.show()
        }

        // The two listeners are told apart by their second argument: 0 for videoView and 1 for
        // videoViewHorizontal.
        binding.videoView.surfaceTextureListener = SurfaceListener(this@FragmentFullViewItem, 0)
        exoPlayer?.addListener(PlaybackListener(this@FragmentFullViewItem))
        binding.videoViewHorizontal.surfaceTextureListener = SurfaceListener(this@FragmentFullViewItem, 1)
        (activity as? MainActivity)?.hideHomeAds()


    }


    fun playVideo(url: String) {

        // Errors while parsing the URL or preparing the player are printed, and the player is left
        // without a playing item.
        try {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            exoPlayer?.setMediaItem(mediaItem)
            exoPlayer?.prepare()
            exoPlayer?.play()
            // REPEAT_MODE_ONE loops the single item indefinitely.
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showInterAd() {
        // The player is released before the ad, and onViewBound builds a new one the next time the
        // view is bound.
        exoPlayer?.release()
        exoPlayer = null
        aspectRatio = null
        super.showInterAd()
    }

    fun isHorizontal(): Boolean {
        val mediaFile = viewModel.selectedMusic.value
        val parentDir = mediaFile?.parentFile

        // Only an exact parent folder name of HORIZONTAL_TEMPLATE_RECORD_FOLDER counts. A null
        // file or parent gives false.
        return if (parentDir?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER") {
            true
        } else {
            false
        }
    }
}
