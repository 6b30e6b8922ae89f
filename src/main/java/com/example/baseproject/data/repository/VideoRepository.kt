/*
 * Wraps Room access to the video and comment tables behind suspend calls and two observable lists.
 * videosFlow and commentsFlow re-run their queries whenever Room reports a change to the "videos"
 * or "comment" table, so writes reach collectors through those flows rather than through return
 * values. Each write is its own CoroutinesRoom.execute call with a DbTask or HeartCountUpdate, so
 * two writes in one method are two separate transactions. insertVideos uses loadVideoDetail to
 * decide whether a row already exists before writing.
 */
package com.example.baseproject.data.repository

import android.content.Context
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.model.VideoWithComments
import app.core.CommentDao2
import core.CommentQueryCallable
import app.core.DbTask
import app.core.HeartCountUpdate
import app.core.VideoDao
import app.core.VideoQueryCallable
import core.nextAvatar
import core.nextName
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class VideoRepository(
    val context: Context,
    val videoDao: VideoDao,
    val commentDao: CommentDao2
) {

    // Newest row per video, keyed by server path (or local path when the server path is empty)
    val videosFlow: Flow<List<VideoEntity>> = CoroutinesRoom.createFlow(
        videoDao.database,
        false,
        arrayOf("videos"),
        VideoQueryCallable(
            videoDao,
            RoomSQLiteQuery.acquire(
                "\n    SELECT * FROM videos \n    WHERE id IN (\n        SELECT MAX(id) FROM videos \n        GROUP BY COALESCE(NULLIF(serverPath, ''), localPath)\n    )\n    ORDER BY createdAt DESC\n",
                0
            ),
            0
        )
    )
    /**
     * Emits every comment row, with no filter by video, and re-queries on each change to the
     * "comment" table.
     */
    val commentsFlow: Flow<List<CommentEntity>> = CoroutinesRoom.createFlow(
        commentDao.database,
        false,
        arrayOf("comment"),
        CommentQueryCallable(commentDao, RoomSQLiteQuery.acquire("SELECT * FROM comment", 0), 1)
    )

    /**
     * Builds a comment with a fresh random UUID id and a name and avatar from nextName and
     * nextAvatar. It then runs two separate write tasks: one on the comment DAO with the comment,
     * then one on the video DAO with videoId.
     */
    suspend fun addComment(videoId: String, text: String) {
        val comment = CommentEntity(
            id = UUID.randomUUID().toString(),
            videoId = videoId,
            username = nextName(),
            avatar = nextAvatar(),
            content = text
        )
        CoroutinesRoom.execute(commentDao.database, true, DbTask(commentDao, comment, 0))
        // Runs only after the comment write returns; if that first call throws, this one is
        // skipped.
        CoroutinesRoom.execute(videoDao.database, true, DbTask(videoDao, videoId, 3))
    }


    suspend fun insertOrUpdateVideoAndHeart(
        videoEntity: VideoEntity
    ) {
        // A blank localPath (empty or whitespace only) becomes "safe_local_" plus the id, so id 42
        // gives "safe_local_42". The stored row therefore never has a blank localPath to fall back
        // on in the videosFlow grouping or in HeartCountUpdate.
        val localValue = when {
            videoEntity.localPath.isBlank() -> "safe_local_${videoEntity.id}"
            else -> videoEntity.localPath
        }
        val video = videoEntity.copy(localPath = localValue)
        CoroutinesRoom.execute(videoDao.database, true, DbTask(videoDao, video, 4))
        // A null serverPath is passed as an empty string, the same value the videosFlow query
        // treats as missing.
        CoroutinesRoom.execute(
            videoDao.database,
            true,
            HeartCountUpdate(videoDao, video.heartCount, video.serverPath ?: "", video.localPath)
        )
    }

    /**
     * Runs the lookup inside a transaction with a cancellation signal, so cancelling the calling
     * coroutine can cancel the query. It returns the first match or null when nothing matches.
     */
    suspend fun loadVideoDetail(id: String?): VideoWithComments? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM videos WHERE id = ?", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val cancellationSignal = createCancellationSignal()
        val videos: List<VideoWithComments> = CoroutinesRoom.execute(
            videoDao.database,
            true,
            cancellationSignal,
            VideoQueryCallable(videoDao, query, 1)
        )
        return videos.firstOrNull()
    }

    /** Stores the videos that have no row yet; a stored row (and its heart count) is kept. */
    suspend fun insertVideos(videos: List<VideoEntity>) {
        // Checks and writes one video at a time, each with its own query and transaction, so a
        // check and its insert are not atomic together. A null result from loadVideoDetail is the
        // only condition for writing.
        videos.forEach { video ->
            if (loadVideoDetail(video.id) == null) {
                CoroutinesRoom.execute(videoDao.database, true, DbTask(videoDao, video, 4))
            }
        }
    }

    /** Sets the heart count of the video stored under [path] (its server path, or else its local path). */
    suspend fun updateHeartCount(path: String, heartCount: Int) {
        // Passes the same string as both the server-path and the local-path argument, whereas
        // insertOrUpdateVideoAndHeart passes the two paths separately.
        CoroutinesRoom.execute(videoDao.database, true, HeartCountUpdate(videoDao, heartCount, path, path))
    }
}
