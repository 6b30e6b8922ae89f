/*
 * Room row in table item_timer: a text label and its integer timer.
 */
package com.example.baseproject.model

import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(
    tableName = "item_timer"
)
/**
 * timer is the primary key, so no two rows share a timer value.
 */
data class ItemTimer(
    @ColumnInfo(name = "strTimer")
    val strTimer: String,
    @NonNull
    @ColumnInfo(name = "timer")
    @PrimaryKey
    var timer: Int
)
