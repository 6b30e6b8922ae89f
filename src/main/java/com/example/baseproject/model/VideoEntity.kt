/*
 * Defines the Room row for the videos table, keyed by id, holding one video's paths, counts,
 * caption and flags.
 */
package com.example.baseproject.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAt is taken when the object is built unless given, and isPublic defaults to true when
 * omitted.
 */
@Entity(tableName = "videos")
data class VideoEntity(
    @PrimaryKey
    val id: String,
    val image: String, // URL
    val localPath: String, // Local file path
    val serverPath: String, // Server URL
    val title: String,
    val heartCount: Int,
    val commentCount: Int,
    val imageCount: Int,
    val caption: String,
    val filterType: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isRepost: Boolean,
    val isLocal: Boolean,
    val type: Int,
    val isPublic: Boolean = true
)
