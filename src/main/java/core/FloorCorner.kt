package core

/**
 * One rounded corner of the walls below the couple ring's upper plate: a quarter arc centred on
 * ([centerX], [centerZ]) that sweeps from [startAngle] (radians).
 */
data class FloorCorner(val centerX: Float, val centerZ: Float, val startAngle: Float)
