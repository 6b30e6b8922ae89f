/*
 * Builds VideoEntity values: a default remote entry from a name and URL, and a conversion from
 * TrendingData that fills missing values with empty strings or zeros.
 */
@file:JvmName("VideoEntityKt")

package com.example.baseproject.model

/**
 * The url serves as both image and serverPath, and localPath is left empty; getVideoDefault("1",
 * "Sepia", "c", u) gets filterType "Sepia".
 */
fun getVideoDefault(
    id: String,
    name: String,
    caption: String,
    url: String,
    filterType: String = name
) = VideoEntity(
    id = id,
    image = url,
    localPath = "",
    serverPath = url,
    title = name,
    heartCount = 0,
    commentCount = 0,
    imageCount = 0,
    caption = caption,
    filterType = filterType,
    createdAt = System.currentTimeMillis(),
    isRepost = false,
    isLocal = false,
    type = 0,
)

fun TrendingData.toEntity(isLocal: Boolean = false, localPath: String = ""): VideoEntity {
    // The image prefers previewImage over image, and a missing id becomes the current millisecond
    // time; heartCount "12" gives 12, while "abc" or null gives 0.
    return VideoEntity(
        id = id ?: System.currentTimeMillis().toString(),
        image = previewImage ?: image ?: "",
        localPath = localPath,
        serverPath = video ?: "",
        title = name.orEmpty(),
        heartCount = heartCount?.toIntOrNull() ?: 0,
        commentCount = 0,
        imageCount = 0,
        caption = hasTag.orEmpty(),
        filterType = filterType.orEmpty(),
        createdAt = System.currentTimeMillis(),
        isRepost = false,
        isLocal = isLocal,
        type = type
    )
}
