/*
 * Room database holding the template, video and comment tables, with Converters applied to stored
 * column types and one DAO accessor per table.
 */
package com.example.baseproject.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.core.CommentDao2
import app.core.Converters
import app.core.TemplateDao
import app.core.TemplateEntity
import app.core.VideoDao
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity

/**
 * Changing any of the three entity schemas requires raising the version, and no schema file is
 * exported.
 */
@Database(entities = [TemplateEntity::class, VideoEntity::class, CommentEntity::class], version = 7, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao
    abstract fun templateDao(): TemplateDao
    abstract fun commentDao(): CommentDao2
}
