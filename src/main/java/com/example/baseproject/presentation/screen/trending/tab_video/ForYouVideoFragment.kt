/*
 * Video tab at index 0 that shows the player view model's video list and loads the trending feed
 * on resume if none exists.
 */
package com.example.baseproject.presentation.screen.trending.tab_video

import androidx.media3.common.util.UnstableApi
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.getDataHomeTrending
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment

@UnstableApi
class ForYouVideoFragment : BaseSocialVideoFragment() {

    override val tabIndex: Int
        get() = 0

    override fun initData() {
        playerViewModel.videoLiveData.observe(
            viewLifecycleOwner
        ) { videos: List<VideoEntity> -> this.submitVideos(videos) }
    }

    override fun onResume() {
        super.onResume()
        // A null or empty feed triggers a load; if no context is attached, the load is skipped.
        if (mainViewModel.feedLiveData.value.isNullOrEmpty()) {
            context?.let { mainViewModel.getDataHomeTrending(it) }
        }
    }
}
