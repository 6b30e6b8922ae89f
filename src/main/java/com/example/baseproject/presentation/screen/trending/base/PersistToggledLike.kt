/*
 * Saves the given video entity through the repository's insertOrUpdateVideoAndHeart, suspending
 * until that call returns.
 */
package com.example.baseproject.presentation.screen.trending.base

import com.example.baseproject.model.VideoEntity

internal suspend fun persistToggledLike(
    viewModel: VideoFeedViewModel,
    videoToSave: VideoEntity,
) {
    viewModel.videoRepository.insertOrUpdateVideoAndHeart(videoToSave)
}
