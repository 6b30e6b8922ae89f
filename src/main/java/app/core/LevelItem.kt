/*
 * Ranked level entry; withRank returns a copy with only rank replaced.
 */
package app.core

data class LevelItem(
    val rank: Int,
    val level: Int,
    val name: String,
    val avatarUrl: String?
) {
    fun withRank(newRank: Int) = copy(rank = newRank)
}
