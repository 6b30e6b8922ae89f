/*
 * Converts a RecordInfo into a VideoEntity, filling a blank id and title from the file itself.
 */
@file:JvmName("RecordInfoKt")

package com.example.baseproject.model

import app.core.FileUtils

fun RecordInfo.toVideoEntity(): VideoEntity {
    // A blank id falls back to the hash of the absolute path, so the same path always yields the
    // same id.
    val id = id.ifBlank { file.absolutePath.hashCode().toString() }

    // The title is the first non-blank of templateName, then name, then
    // FileUtils.getDisplayName(file); for example, templateName "" and name "Trip" gives "Trip".
    return VideoEntity(
        id,
        file.absolutePath,
        file.absolutePath,
        "",
        templateName.ifBlank { name }.ifBlank { FileUtils.getDisplayName(file) },
        heartCount,
        0,
        imageCount,
        caption,
        filterType,
        file.lastModified(),
        isRepost,
        true,
        0,
        isPublic
    )
}
