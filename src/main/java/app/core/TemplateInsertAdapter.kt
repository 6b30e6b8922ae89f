/*
 * Binds one TemplateEntity to the nineteen placeholders of an insert-or-replace statement; Room's
 * EntityInsertionAdapter prepares the createQuery text and calls bind once per row, so a row with
 * an existing id replaces the stored one.
 */
package app.core

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Insert-or-replace of TemplateEntity rows; the list columns are stored as JSON by [Converters].
 */
class TemplateInsertAdapter(database: RoomDatabase) : EntityInsertionAdapter<TemplateEntity>(database) {
    /**
     * One Converters instance per adapter, reused to turn every row's list columns into strings.
     */
    private val converters = Converters()

    /**
     * The column order here fixes the 1-based indices that bind uses, so the two must change
     * together.
     */
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `templates` (`id`,`name`,`thumb`,`icon`,`type`,`category`,`imageCount`,`defaultMusicId`,`imageList`,`actions`,`video`,`thumbStatic`,`isSignHand`,`signHands`,`actionSpecial`,`tutorial`,`backgroundSpeed`,`thumbAnime`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: TemplateEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.thumb)
        statement.bindString(4, entity.icon)
        statement.bindString(5, entity.type)
        statement.bindString(6, entity.category)
        statement.bindLong(7, entity.imageCount.toLong())
        statement.bindString(8, entity.defaultMusicId)
        statement.bindString(9, converters.fromList(entity.imageList))
        statement.bindString(10, converters.fromList(entity.actions))
        // From here on the columns are nullable and a null value is stored as SQL NULL.
        bindOrNull(statement, 11, entity.video)
        bindOrNull(statement, 12, entity.thumbStatic)
        val isSignHand = entity.isSignHand
        // A nullable Boolean stored as an integer: true gives 1, false gives 0, and null gives
        // NULL.
        if (isSignHand == null) statement.bindNull(13) else statement.bindLong(13, if (isSignHand) 1L else 0L)
        // The list is converted only when present, so a null signHands stays NULL instead of going
        // through the converter.
        bindOrNull(statement, 14, entity.signHands?.let { converters.fromList(it) })
        bindOrNull(statement, 15, entity.actionSpecial)
        bindOrNull(statement, 16, entity.tutorial)
        bindOrNull(statement, 17, entity.backgroundSpeed)
        bindOrNull(statement, 18, entity.thumbAnime)
        bindOrNull(statement, 19, entity.description)
    }

    private fun bindOrNull(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }
}
