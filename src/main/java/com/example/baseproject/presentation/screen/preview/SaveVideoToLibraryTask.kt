/*
 * Records an existing video file as a row in the app's video library through Room. The constructor
 * holds the metadata. The run method builds a VideoEntity stamped with the current time and
 * inserts it through the repository's DAO.
 */
package com.example.baseproject.presentation.screen.preview

import androidx.room.CoroutinesRoom
import app.core.DbTask
import app.core.VideoSource
import com.example.baseproject.model.VideoEntity
import java.io.File

internal class SaveVideoToLibraryTask(
    private val filePath: String,
    private val title: String,
    private val category: String,
    private val resolution: Int,
    private val templateName: String,
    private val thumbnailUrl: String,
    private val isPremium: Boolean,
    private val videoParams: VideoSource
) {

    suspend fun run() {
        try {
            val file = File(filePath)
            // A missing file returns without writing, so no row points at a path that is not
            // there.
            if (!file.exists()) return
            val time = System.currentTimeMillis()
            val videoEntity = VideoEntity(
                title,
                "",
                filePath,
                "",
                category,
                0,
                0,
                resolution,
                templateName,
                thumbnailUrl,
                time,
                false,
                true,
                1,
                isPremium
            )
            val repository = videoParams.videoRepository
            val videoDao = repository.videoDao
            // Insert the entity through Room in a transaction
            CoroutinesRoom.execute(videoDao.database, true, DbTask(videoDao, videoEntity, 4))
        } catch (e: Exception) {
            // Any exception, including one from the database write, is printed and swallowed, so
            // the caller gets no failure signal.
            e.printStackTrace()
        }
    }
}
