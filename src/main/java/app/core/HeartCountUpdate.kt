package app.core

import java.util.concurrent.Callable

/**
 * Writes [heartCount] into every videos row of the same video as the videosFlow grouping sees it:
 * the non-empty server path, or else the local path.
 */
class HeartCountUpdate(
    val dao: VideoDao,
    val heartCount: Int,
    val serverPath: String,
    val localPath: String
) : Callable<Unit> {
    override fun call() {
        val db = dao.db
        val statement = db.compileStatement(
            "UPDATE videos SET heartCount = ? WHERE COALESCE(NULLIF(serverPath, ''), localPath) = COALESCE(NULLIF(?, ''), ?)"
        )
        statement.bindLong(1, heartCount.toLong())
        statement.bindString(2, serverPath)
        statement.bindString(3, localPath)
        db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            statement.close()
        }
    }
}
