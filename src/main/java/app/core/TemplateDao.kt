package app.core

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import com.example.baseproject.data.local.AppDatabase_Impl

/**
 * Room DAO of the templates table (the database role that stood merged into MediaSource2 as its
 * kind 0). Its queries run through DbTask kinds 1 and 2.
 */
class TemplateDao(database: AppDatabase_Impl) {
    @JvmField
    val db: AppDatabase_Impl = database

    /** Inserts TemplateEntity rows, replacing those with the same id. */
    @JvmField
    val insertAdapter = TemplateInsertAdapter(database)

    suspend fun getAll(): List<TemplateEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM templates", 0)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), DbTask(this, query, 2)) as List<TemplateEntity>
    }

    suspend fun insertAll(templates: List<TemplateEntity>) {
        CoroutinesRoom.execute(db, true, DbTask(this, ArrayList(templates), 1))
    }
}
