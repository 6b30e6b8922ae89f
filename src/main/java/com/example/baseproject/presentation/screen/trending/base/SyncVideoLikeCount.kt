package com.example.baseproject.presentation.screen.trending.base

import com.example.baseproject.model.VideoEntity

internal suspend fun syncVideoLikeCount(
    storedVideo: VideoEntity?,
    prototype: VideoEntity,
    likeCount: Int,
    viewModel: VideoSharedViewModel,
) {
    val videoToSave = (storedVideo ?: prototype).copy(likeCount = likeCount)
    viewModel.videoRepository.insertOrUpdateVideoAndHeart(videoToSave)
}
