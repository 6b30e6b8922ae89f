package core

/**
 * One rounded corner of the couple ring's tilted slab walls: a quarter arc centred on
 * ([centerX], [centerZ]) that sweeps from [startAngle] (radians).
 */
data class SlabCorner(val centerX: Float, val centerZ: Float, val startAngle: Float)
