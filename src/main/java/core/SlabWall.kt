package core

/**
 * One straight wall of the couple ring's tilted slab: it stands at [offset] on x when [vertical],
 * else at [offset] on z, and runs along the other axis.
 */
data class SlabWall(val offset: Float, val vertical: Boolean)
