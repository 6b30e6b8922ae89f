package core

/**
 * One straight wall hanging below the couple ring's upper plate: it stands at [offset] on x when
 * [vertical], else at [offset] on z, and runs along the other axis.
 */
data class FloorWall(val offset: Float, val vertical: Boolean)
