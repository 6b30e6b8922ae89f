/*
 * Applies due interaction events to the local Room database. For each event it resolves a target
 * video in three steps: first by the event's postId, then by a video whose localPath contains that
 * postId, and finally by one random local video queried once before the loop. Events that find no
 * video are skipped. LIKE adds one to the video's heart count, COMMENT inserts a comment built
 * from randomly picked sample data, and other actions change nothing. Failures are caught per
 * event, so one bad event does not stop the rest.
 */
package com.example.baseproject.presentation.screen.notification.system

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.core.CommentDao2
import app.core.DbTask
import app.core.ScheduledInteractionEvent
import app.core.VideoQueryCallable
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.CommentItem
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import kotlinx.coroutines.flow.firstOrNull

/**
 * Must be called from a coroutine. An empty list returns at once, so the fallback query never
 * runs.
 */
suspend fun syncInteractions(repository: VideoRepository, interactions: List<ScheduledInteractionEvent>) {
    if (interactions.isEmpty()) return

    // Fallback video local được truy vấn một lần trước vòng lặp
    val videoDao = repository.videoDao
    // ORDER BY RANDOM() LIMIT 1 selects at most one local video at random, and the result is null
    // when there are none.
    val query = RoomSQLiteQuery.acquire("SELECT * FROM videos WHERE isLocal = 1 ORDER BY RANDOM() LIMIT 1", 0)
    val signal = createCancellationSignal()
    // The false argument runs the query outside a transaction, and the signal lets Room cancel it
    // with the coroutine.
    val fallbackLocalVideo = CoroutinesRoom.execute(
        videoDao.database,
        false,
        signal,
        VideoQueryCallable<VideoEntity?>(videoDao, query, 2),
    )

    for (interaction in interactions) {
        try {
            var video = repository.loadVideoDetail(interaction.postId)?.video
            
            // Thử match qua bằng localPath nếu id trên DB khác runtime id
            if (video == null) {
                // Only the first emission of the videos flow is used. A flow that completes
                // without emitting gives an empty list.
                val allVideos = repository.videosFlow.firstOrNull() ?: emptyList()
                // This is a substring match, and the first hit wins. For example, postId "12" also
                // matches a path containing "123".
                val matched = allVideos.find { it.localPath.contains(interaction.postId) }
                if (matched != null) {
                    video = repository.loadVideoDetail(matched.id)?.video
                }
            }

            // Preference order is direct match, then localPath match, then the shared fallback.
            // continue skips the event only when all three are null, and one fallback video can
            // absorb several events.
            val targetVideo = video ?: fallbackLocalVideo ?: continue

            when (interaction.action) {
                NotiAction.LIKE -> {
                    // copy keeps every other field, so a heart count of 5 is stored as 6.
                    val updatedVideo = targetVideo.copy(heartCount = targetVideo.heartCount + 1)
                    repository.insertOrUpdateVideoAndHeart(updatedVideo)
                }
                NotiAction.COMMENT -> {
                    // Picks an index from 1 to 79 inclusive for the avatar asset path below.
                    val random = (1..79).random()
                    // Sample comments are loaded again for every COMMENT event.
                    val fakeComments = CommentDao2(repository.context, 11)
                    @Suppress("UNCHECKED_CAST")
                    val commentItems = fakeComments.items as List<CommentItem>
                    // Username và nội dung được chọn ngẫu nhiên độc lập với nhau
                    val username = if (commentItems.isEmpty()) "demo_viewer" else commentItems.random().username
                    val commentText = if (commentItems.isEmpty()) "HELLO" else commentItems.random().comment
                    val newComment = CommentEntity(
                        id = interaction.eventId, // Dùng trực tiếp eventId từ Fake Engine
                        videoId = targetVideo.id,
                        avatar = "file:///android_asset/avatar_noti/avt_cmt_${random}.webp",
                        username = username,
                        content = commentText,
                        timestamp = interaction.fireAtMillis, // Set interaction timestamp = fireTime
                    )
                    val commentDao = repository.commentDao
                    // The true argument runs the insert inside a transaction.
                    CoroutinesRoom.execute(
                        commentDao.database,
                        true,
                        DbTask(commentDao, newComment, 0),
                    )
                }
                else -> {
                    // Các action khác không cập nhật DB ở đây
                }
            }
        } catch (e: Exception) {
            // Exceptions are only printed, and the loop continues with the next event.
            e.printStackTrace()
        }
    }
}
