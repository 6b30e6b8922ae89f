package app.core

/**
 * A point of the cone-and-sphere particle layers: it eases from its current position (x, y, z)
 * toward its target (the cone) or its end (the scattered sphere), depending on the scene's mode.
 * [rotation] and [scale] vary a point's sprite; plain points keep 0 and 1.
 */
class Particle(
    var x: Float,
    var y: Float,
    var z: Float,
    val targetX: Float,
    val targetY: Float,
    val targetZ: Float,
    val endX: Float,
    val endY: Float,
    val endZ: Float,
    val rotation: Float = 0f,
    val scale: Float = 1f
)
