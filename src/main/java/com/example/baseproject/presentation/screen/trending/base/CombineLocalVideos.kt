package com.example.baseproject.presentation.screen.trending.base

import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity

internal fun combineLocalVideos(
    viewModel: VideoFeedViewModel,
    localVideos: List<VideoEntity>,
    pendingUploads: List<CommentEntity>,
): List<VideoEntity> {
    val base = viewModel.mergeVideos(viewModel.defaultVideos, localVideos, pendingUploads)
    // The user's public posts go before the merged base list; a post made private stays out.
    val uploadedFirst = localVideos.filter { it.isLocal && it.isPublic }
    val merged = viewModel.mergeVideos(uploadedFirst, localVideos, pendingUploads)
    return merged + base
}
