/*
 * Immutable row model pairing a sort order, a display name and an icon resource id.
 */
package app.core

data class AnimeSignHandRow(
    val order: Int,
    val displayName: String,
    val iconRes: Int
)
