package app.core

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * The VideoDao statement that VideoRepository.addComment runs after inserting a comment: one more
 * comment on the video whose id is bound at index 1.
 */
class VideoDeleteStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE videos SET commentCount = commentCount + 1 WHERE id = ?"
}
