/*
 * Room entity storing one comment, linked to a video through videoId.
 */
package com.example.baseproject.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows go in table comment keyed by id; timestamp defaults to construction time in epoch
 * milliseconds.
 */
@Entity(tableName = "comment")
data class CommentEntity(
    @PrimaryKey val id : String,
    val videoId : String,
    val avatar : String,
    val username : String,
    val content : String,
    val timestamp : Long = System.currentTimeMillis()
)
