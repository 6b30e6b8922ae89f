/*
 * Handles a tap on a notification row: it loads the related post and routes to the leaderboard,
 * the post detail screen or the home feed. The COMMENT branch finds the tapped comment and loads
 * its video, falling back to postId. The other post actions load by postId, and rank actions load
 * nothing. lastServerPath is set during this lookup and read at the end to decide pendingVideoId.
 * Any exception is printed and the user stays on the current screen.
 */
package com.example.baseproject.presentation.screen.notification

import android.widget.Toast
import app.core.NotificationItem
import app.core.UserStatPrefs
import app.core.RecordInfoStore
import com.example.baseproject.base.viewModel
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import java.io.File
import kotlinx.coroutines.flow.first

suspend fun NotificationFragment.onItemClick(item: NotificationItem) {
    try {
        val post = when (item.action) {
            NotiAction.LIKE, NotiAction.REPOST -> {
                // Cleared so that pendingVideoId is later set to null for like and repost taps.
                trendingViewModel.lastServerPath = null
                videoRepository.loadVideoDetail(item.postId)?.video
            }

            NotiAction.COMMENT -> {
                // first() takes the current snapshot of comments. item.id is matched against
                // comment ids, so the id here identifies a comment.
                val comments = videoRepository.commentsFlow.first()
                val cmt = comments.firstOrNull { it.id == item.id }

                if (cmt != null) {
                    trendingViewModel.lastServerPath = cmt.id
                    videoRepository.loadVideoDetail(cmt.videoId)?.video
                } else {
                    trendingViewModel.lastServerPath = null
                    videoRepository.loadVideoDetail(item.postId)?.video
                }
            }

            NotiAction.RANK_OVERTAKEN -> null
            NotiAction.NEW_RECORD -> null
            NotiAction.NEAR_RANK_UP -> null
        }
        // post is null both for the three rank actions and when loadVideoDetail finds nothing. In
        // the second case the function returns without any feedback.
        if (post == null) {
            val rankActions = listOf(
                NotiAction.NEAR_RANK_UP,
                NotiAction.RANK_OVERTAKEN,
                NotiAction.NEW_RECORD
            )
            if(rankActions.contains(item.action)){
                if(item.action == NotiAction.RANK_OVERTAKEN){
                    UserStatPrefs.resetRankPenaltyOffset()
                }
                // Ads are shown for NEAR_RANK_UP and RANK_OVERTAKEN, and hidden for NEW_RECORD.
                viewModel.adVisibilityData.value = item.action != NotiAction.NEW_RECORD
                navigateTo(R.id.leaderboardFragment, clear = true)
            }
            return
        }
        if (!post.isPublic) {
            // Only an existing file opens the detail screen. A blank or missing path shows the
            // toast instead.
            val video = File(post.localPath.ifBlank { "" }).takeIf { it.exists() }
            if (video != null) {
                detailViewModel.itemsLive.value = listOf(RecordInfoStore.readRecordInfo(video))
                detailViewModel.countLive.value = 0
                detailViewModel.selectedMusic.value = video
                navigateTo(R.id.postDetailFragment, clear = true)
            } else {
                Toast.makeText(requireContext(), "This video is no longer available", Toast.LENGTH_SHORT).show()
            }
        } else {
            viewModel.sortMode = 0
            viewModel.selectedTab = 0

            // The local copy is preferred, and the server path is used only when localPath is
            // blank.
            val path = post.localPath.ifBlank { post.serverPath }
            trendingViewModel.activeVideoPath = path

            // pendingVideoId is set only for a comment tap whose comment was found, because every
            // other path leaves lastServerPath null.
            trendingViewModel.pendingVideoId = if (!trendingViewModel.lastServerPath.isNullOrEmpty()) path else null
            navigateTo(R.id.homeFragment, clear = true)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
