/*
 * Runs a Room query over the comment table and builds one CommentEntity per row, in cursor order.
 * call looks up the six column indexes once and then reads every row. It closes its cursor itself,
 * while the query is released separately in finalize, so call can run the same query many times.
 */
package core

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as runQuery
import app.core.CommentDao2
import com.example.baseproject.model.CommentEntity
import java.util.concurrent.Callable

/**
 * Runs a query over the comment table and maps every row to a CommentEntity. The query is
 * released when the callable is finalized, since a flow runs it again on each change.
 */
class CommentQueryCallable(
    val dao: CommentDao2,
    val query: RoomSQLiteQuery,
    val kind: Int
) : Callable<List<CommentEntity>> {

    override fun call(): List<CommentEntity> {
        // The false is Room's maybeCopy flag and the null means no cancellation signal.
        val cursor = runQuery(dao.database, query, false, null)
        try {
            // getColumnIndexOrThrow throws before any row is read if a column is missing, so a
            // schema mismatch fails the whole call instead of producing partial entities.
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val videoIdIndex = getColumnIndexOrThrow(cursor, "videoId")
            val avatarIndex = getColumnIndexOrThrow(cursor, "avatar")
            val usernameIndex = getColumnIndexOrThrow(cursor, "username")
            val contentIndex = getColumnIndexOrThrow(cursor, "content")
            val timestampIndex = getColumnIndexOrThrow(cursor, "timestamp")
            // The list is sized from cursor.count so it does not grow while filling. An empty
            // result gives an empty list, never null.
            val list = ArrayList<CommentEntity>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(
                    CommentEntity(
                        cursor.getString(idIndex),
                        cursor.getString(videoIdIndex),
                        cursor.getString(avatarIndex),
                        cursor.getString(usernameIndex),
                        cursor.getString(contentIndex),
                        cursor.getLong(timestampIndex)
                    )
                )
            }
            return list
        } finally {
            // This runs on return and on any exception from the index lookups or row reads, so the
            // cursor is closed either way.
            cursor.close()
        }
    }

    protected fun finalize() {
        query.release()
    }
}
