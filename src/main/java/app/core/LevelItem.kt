package app.core

data class LevelItem(
    val rank: Int,
    val name: String,
    val avatarUrl: String?,
    val level: Int
) {
    /**
     * Returns a copy with only rank changed; the original stays the same.
     */
    fun withRank(newRank: Int) = copy(rank = newRank)
}
