/*
 * Writes one entity row through Room with insert-or-replace; kind picks both the SQL and the
 * binding. Kind 0 targets the comment table with a CommentEntity, and any other value targets the
 * videos table with a VideoEntity. Room prepares the statement from createQuery, then bind fills
 * its placeholders for each entity inserted.
 */
package app.core

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity

/**
 * Insert-or-replace of one row: kind 0 writes a CommentEntity into comment, kind 1 a VideoEntity
 * into videos.
 */
class RowInsertAdapter(database: RoomDatabase, val kind: Int) : EntityInsertionAdapter<Any>(database) {

    override fun createQuery(): String = when (kind) {
        // OR REPLACE means a row whose id already exists is replaced instead of causing a
        // primary-key failure.
        0 -> "INSERT OR REPLACE INTO `comment` (`id`,`videoId`,`avatar`,`username`,`content`,`timestamp`) VALUES (?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `videos` (`id`,`image`,`localPath`,`serverPath`,`title`,`heartCount`,`commentCount`,`imageCount`,`caption`,`filterType`,`createdAt`,`isRepost`,`isLocal`,`type`,`isPublic`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if the entity does not match kind.
                // Placeholders are 1-based and follow the column order listed in createQuery.
                val comment = entity as CommentEntity
                statement.bindString(1, comment.id)
                statement.bindString(2, comment.videoId)
                statement.bindString(3, comment.avatar)
                statement.bindString(4, comment.username)
                statement.bindString(5, comment.content)
                statement.bindLong(6, comment.timestamp)
            }
            else -> {
                val video = entity as VideoEntity
                statement.bindString(1, video.id)
                statement.bindString(2, video.image)
                statement.bindString(3, video.localPath)
                statement.bindString(4, video.serverPath)
                statement.bindString(5, video.title)
                statement.bindLong(6, video.heartCount.toLong())
                statement.bindLong(7, video.commentCount.toLong())
                statement.bindLong(8, video.imageCount.toLong())
                statement.bindString(9, video.caption)
                statement.bindString(10, video.filterType)
                statement.bindLong(11, video.createdAt)
                // Booleans are stored in INTEGER columns as 1 or 0; for example, a reposted video
                // stores isRepost as 1. Int counts and type are widened to Long for bindLong.
                statement.bindLong(12, if (video.isRepost) 1L else 0L)
                statement.bindLong(13, if (video.isLocal) 1L else 0L)
                statement.bindLong(14, video.type.toLong())
                statement.bindLong(15, if (video.isPublic) 1L else 0L)
            }
        }
    }
}
