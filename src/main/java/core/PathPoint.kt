package core

/** A point of a spell ring's path: position, and how far along the path it lies (0..1). */
data class PathPoint(val x: Float, val y: Float, val progress: Float)
