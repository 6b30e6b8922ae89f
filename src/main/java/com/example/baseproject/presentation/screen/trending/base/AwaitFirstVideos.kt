/*
 * Suspends until the repository's videosFlow emits once, ignoring that value.
 */
package com.example.baseproject.presentation.screen.trending.base

import kotlinx.coroutines.flow.first

internal suspend fun awaitFirstVideos(viewModel: VideoFeedViewModel) {
    viewModel.videoRepository.videosFlow.first()
}
