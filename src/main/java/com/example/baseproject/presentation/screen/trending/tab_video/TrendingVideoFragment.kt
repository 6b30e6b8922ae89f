/*
 * Video tab at index 1 that merges the API feed with the player view model's remote and local
 * videos and shows the result. A change in any of the three sources reruns the merge, and a newer
 * change cancels a merge still in progress. On resume it loads the trending feed if none exists
 * yet.
 */
package com.example.baseproject.presentation.screen.trending.tab_video

import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import com.example.baseproject.presentation.getDataHomeTrending
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@UnstableApi
class TrendingVideoFragment : BaseSocialVideoFragment() {

    override val tabIndex get() = 1

    override fun initData() {
        mainViewModel.feedLiveData.observe(viewLifecycleOwner) { list ->
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val feedFlow = mainViewModel.feedLiveData.asFlow()
            // combine waits until every source has emitted once, so nothing is shown until the
            // feed LiveData holds a value; a null feed becomes an empty list.
            combine(
                feedFlow,
                playerViewModel.remoteVideos,
                playerViewModel.localVideos
            ) { apiVideos, remoteVideos, localVideos ->
                Triple(apiVideos ?: emptyList(), remoteVideos, localVideos)
            }.collectLatest { (apiVideos, remoteVideos, localVideos) ->

                // Merging runs off the main thread; only the latest emission is kept
                val merged = withContext(Dispatchers.Default) {
                    playerViewModel.mergeVideos(apiVideos, remoteVideos, localVideos)
                }
                submitVideos(merged)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the feed is null or empty, so resuming with data already loaded keeps
        // it.
        if (mainViewModel.feedLiveData.value.isNullOrEmpty()) {
            context?.let { mainViewModel.getDataHomeTrending(it) }
        }

    }
}
