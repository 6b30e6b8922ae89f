package app.core

import androidx.collection.ArrayMap
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.newStringBuilder
import androidx.room.util.query as runQuery
import com.example.baseproject.data.local.AppDatabase_Impl
import com.example.baseproject.model.CommentEntity

/**
 * Room DAO of the videos table. Its queries run through VideoQueryCallable, DbTask (kinds 3 and 4)
 * and HeartCountUpdate.
 */
class VideoDao(@JvmField val db: AppDatabase_Impl) {
    val database: AppDatabase_Impl get() = db

    /** Inserts a VideoEntity, replacing the row with the same id. */
    @JvmField
    val insertAdapter = RowInsertAdapter(db, 1)

    /** Counts one more comment on the video whose id is bound. */
    @JvmField
    val deleteStatement = VideoDeleteStatement(db)

    /**
     * Sets the caption and privacy of a post's library row, the row with the id newId or with
     * the local file newFilePath (an edit of the post).
     */
    fun UPDATE_RECORD(newCaption: String, newPublic: Boolean, newId: String, newFilePath: String) {
        db.runInTransaction {
            val statement = db.compileStatement("UPDATE videos SET caption = ?, isPublic = ? WHERE id = ? OR localPath = ?")
            try {
                statement.bindString(1, newCaption)
                statement.bindLong(2, if (newPublic) 1L else 0L)
                statement.bindString(3, newId)
                statement.bindString(4, newFilePath)
                statement.executeUpdateDelete()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Fills each list of [map] with the comments whose videoId is that list's key.
     */
    fun fillComments(map: ArrayMap<String, ArrayList<CommentEntity>>) {
        val keys = map.keys
        if (keys.isEmpty()) return
        val sql = newStringBuilder()
        sql.append("SELECT `id`,`videoId`,`avatar`,`username`,`content`,`timestamp` FROM `comment` WHERE `videoId` IN (")
        appendPlaceholders(sql, keys.size)
        sql.append(")")
        val query = androidx.room.RoomSQLiteQuery.acquire(sql.toString(), keys.size)
        var index = 1
        for (key in keys) {
            query.bindString(index++, key)
        }
        val cursor = runQuery(db, query, false, null)
        try {
            val videoIdIndex = getColumnIndex(cursor, "videoId")
            if (videoIdIndex == -1) return
            while (cursor.moveToNext()) {
                val list = map[cursor.getString(videoIdIndex)] ?: continue
                list.add(
                    CommentEntity(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getLong(5)
                    )
                )
            }
        } finally {
            cursor.close()
            query.release()
        }
    }
}
