package app.core

/**
 * A point of a flower's trail: where it was, when, the flower's heading, and the trail's length
 * up to this point.
 */
data class TrailSample(val x: Float, val y: Float, val time: Float, val angle: Float, val length: Float) {
    /** When the point was recorded: DistanceFilter reads [time] under this name. */
    val position: Float get() = time
}

/** DistanceFilter's name for a trail point. */
typealias Trail = TrailSample
