/*
 * Pairs one VideoEntity with its CommentEntity rows through a Room relation that matches comment
 * videoId to video id.
 */
package com.example.baseproject.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.Relation

@Entity(
    tableName = "comments",
    foreignKeys = [
        ForeignKey(
            entity = VideoEntity::class,
            parentColumns = ["id"],
            childColumns = ["videoId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["videoId"])]
)
/**
 * Room fills comments with each row whose videoId equals the embedded video's id; a video with no
 * comments gets an empty list.
 */
data class VideoWithComments(
    @Embedded val video: VideoEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "videoId"
    )
    val comments: List<CommentEntity>
)
