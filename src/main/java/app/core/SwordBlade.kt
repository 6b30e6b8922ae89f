package app.core

/**
 * A blade of the sword swarm: its position, heading (yaw, pitch) and current size, the size it
 * was spawned with, its colour phase and its creation index (the ring and shell layouts pick its
 * slot by it).
 */
class SwordBlade(
    var x: Float,
    var y: Float,
    var z: Float,
    var scale: Float,
    val baseScale: Float,
    val phase: Float,
    val index: Int
) {
    var yaw = 0f
    var pitch = 0f
}
