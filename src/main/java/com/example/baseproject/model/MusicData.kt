package com.example.baseproject.model

/**
 * Every field has a default, so MusicData() builds an entry with empty strings and isDefault
 * false.
 */
data class MusicData(
    val id: String = "",
    val name: String = "",
    val isDefault: Boolean = false,
    val type: String = "",
    val url: String = "",
) {
    /** Whether the music screen plays this row now (not part of equality). */
    var isPlaying: Boolean = false
}
