/*
 * Saves the stored video, or the prototype when none is stored, with its heartCount replaced by
 * likeCount.
 */
package com.example.baseproject.presentation.screen.trending.base

import com.example.baseproject.model.VideoEntity

internal suspend fun syncVideoLikeCount(
    storedVideo: VideoEntity?,
    prototype: VideoEntity,
    likeCount: Int,
    viewModel: VideoFeedViewModel,
) {
    val videoToSave = (storedVideo ?: prototype).copy(heartCount = likeCount)
    viewModel.videoRepository.insertOrUpdateVideoAndHeart(videoToSave)
}
