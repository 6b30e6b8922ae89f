/*
 * Describes one game as parsed by Gson: catalog data such as category, thumbnails and video, a
 * lock flag, round count and timing, swipe-gesture thresholds, and its assets. Only id, name,
 * isLock and videoPath can change after parsing.
 */
package com.example.baseproject.model

import com.google.gson.annotations.SerializedName

data class GameConfig(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("category")
    val category: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("thumb")
    val thumb: String = "",
    @SerializedName("homeThumb")
    val homeThumb: String = "",

    @SerializedName("video")
    val video: String = "",

    @SerializedName("gameFamous")
    val gameFamous: Boolean = true,

    @SerializedName("lock")
    var isLock: Boolean= true,

    var videoPath: String = "",

    @SerializedName("playDurationMs")
    val playDurationMs: Long = 10L,// total round time (ms)

    @SerializedName("rounds")
    val rounds: Int = 10,                  // >1 => multi round

    // ===== GESTURE CONFIG =====
    @SerializedName("minDistance")
    val minDistance: Float = 10f,

    @SerializedName("isSwipeUp")
    val isSwipeUp: Boolean = true,         // true = swipe up, false = swipe down

    @SerializedName("timeCheck")
    val timeCheck: Long = 500L,

    @SerializedName("centerRatio")
    val centerRatio: Float = 0.5f,
    @SerializedName("assets")
    val assets: List<GameAsset> = emptyList()
)
