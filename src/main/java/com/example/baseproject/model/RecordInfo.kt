/*
 * Describes one recorded file together with its optional display metadata, which defaults to
 * blank, zero or false when absent.
 */
package com.example.baseproject.model

import java.io.File

data class RecordInfo(
    val file: File,
    var isSelect: Boolean,
    val id: String = "",
    val name: String = "",
    val templateName: String = "",
    val imageCount: Int = 0,
    val heartCount: Int = 0,
    val caption: String = "",
    val music: String = "",
    val isRepost: Boolean = false,
    val filterType: String = "",
    var isPublic: Boolean = false,
)
