/*
 * Seeds fake engagement for a set of videos: each gets a like count kept in fakeMetrics and a
 * batch of generated comments. URLs not yet among the remote videos' server paths get a full seed.
 * Videos already stored only get like counts below the floor replaced and comments topped up.
 * Comments come from CommentDao2 and are inserted one at a time through the repository's
 * commentDao. Any exception ends the run and removes these urls from seededUrls.
 */
package com.example.baseproject.presentation.screen.trending.base

import androidx.room.CoroutinesRoom
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity
import app.core.CommentDao2
import app.core.DbTask
import java.util.UUID
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.flow.first

internal suspend fun runSeedFakeData(
    viewModel: VideoFeedViewModel,
    urls: ArrayList<String>,
    randomVideos: List<VideoEntity>,
) {
    try {
        // Both flows are read once as snapshots, so rows written during the loops aren't seen by
        // them.
        val currentRemoteVideos = viewModel.remoteVideos.first()
        val currentComments = viewModel.localVideos.first()
        // Blank and null server paths are dropped, so they never count as already stored.
        val existingUrls = currentRemoteVideos
            .mapNotNull { it.serverPath }
            .filter { it.isNotBlank() }
            .toSet()

        // Videos not stored yet: seed a like count and a fresh batch of comments.
        if (urls.isNotEmpty()) {
            // Only videos whose serverPath is in urls but not stored are seeded here; unstored
            // videos outside urls are skipped.
            val newUrls = urls.filter { !existingUrls.contains(it) }
            val newVideos = randomVideos.filter { v -> newUrls.contains(v.serverPath) }

            newVideos.forEach { video ->
                val key = video.serverPath.orEmpty()
                var likeCount = viewModel.fakeMetrics.getInt(key, -1)

                // The -1 default marks a missing key. Any count below 130000, such as 90000, is
                // replaced by a random value in 130000..1200000 inclusive and saved, so later runs
                // read it back.
                if (likeCount < 130000) {
                    likeCount = Random.nextInt(130000..1200000)
                    viewModel.fakeMetrics.edit()
                        .putInt(key, likeCount)
                        .apply()
                }

                // commentCount starts at 0 here; the comments are inserted separately just after.
                val videoToSave = video.copy(heartCount = likeCount, commentCount = 0)
                viewModel.videoRepository.insertOrUpdateVideoAndHeart(videoToSave)

                val randomCommentCount = Random.nextInt(20..50)
                insertFakeComments(viewModel, video.id, randomCommentCount)
            }
        }

        // Videos already stored: top up missing likes and comments.
        randomVideos
            .filter { existingUrls.contains(it.serverPath) }
            .forEach { video ->
                val key = video.serverPath.orEmpty()
                // Prefers the stored entity so its other fields are kept in the update, falling
                // back to the prototype.
                val localVideoEntity =
                    currentRemoteVideos.find { it.serverPath == key } ?: video

                var currentLikes = viewModel.fakeMetrics.getInt(key, -1)

                if (currentLikes < 130000) {
                    currentLikes = Random.nextInt(130000..1200000)
                    viewModel.fakeMetrics.edit()
                        .putInt(key, currentLikes)
                        .apply()
                    // The video is only written when its like count was regenerated; a saved count
                    // of 130000 or more leaves it untouched.
                    viewModel.videoRepository.insertOrUpdateVideoAndHeart(
                        localVideoEntity.copy(heartCount = currentLikes)
                    )
                }

                val videoIdToCheck = localVideoEntity.id
                val currentRealComments = currentComments.count { it.videoId == videoIdToCheck }

                val targetRandomComments = Random.nextInt(20..50)
                // With a target of 35 and 12 existing comments, 23 are inserted; with 40 existing,
                // none are.
                val missingCount = targetRandomComments - currentRealComments

                if (missingCount > 0) {
                    insertFakeComments(viewModel, videoIdToCheck, missingCount)
                }
            }
    } catch (e: Exception) {
        e.printStackTrace()
        viewModel.seededUrls.removeAll(urls.toSet())
    }
}

private suspend fun insertFakeComments(viewModel: VideoFeedViewModel, videoId: String, count: Int) {
    // One comment is built per returned pair, so fewer pairs than count means fewer comments.
    val dao = CommentDao2(viewModel.videoRepository.context, 11)
    val pairs = dao.randomComments(count)

    pairs.forEach { pair ->
        val randomMinutes = Random.nextInt(1..1440)
        val randomAvatarId = Random.nextInt(1..79)

        val fakeComment = CommentEntity(
            id = UUID.randomUUID().toString(),
            videoId = videoId,
            avatar = "file:///android_asset/avatar_noti/avt_cmt_$randomAvatarId.webp",
            username = pair.username,
            content = pair.comment,
            timestamp = System.currentTimeMillis() - (randomMinutes * 60 * 1000L)
        )
        val commentDao = viewModel.videoRepository.commentDao
        // Each comment is its own CoroutinesRoom.execute call with the transaction flag set,
        // running DbTask on the comment DAO's database.
        CoroutinesRoom.execute(
            commentDao.database,
            true,
            DbTask(commentDao, fakeComment, 0)
        )
    }
}
