package app.core

/**
 * The exp level a total falls in: its index, the total itself, and the level's bounds (inclusive).
 */
data class ChunkRange(
    val level: Int,
    val value: Int,
    val upperBound: Int,
    val lowerBound: Int
)
