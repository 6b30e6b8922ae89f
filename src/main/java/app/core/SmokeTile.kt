package app.core

/**
 * A tile of the smoke-explosion grid: where it sits, its size, how long after the start it
 * appears, its row, and whether its smoke puff has been spawned.
 */
class SmokeTile(
    val x: Float,
    val y: Float,
    val scale: Float,
    val delay: Float,
    val row: Int
) {
    var spawned = false
}

/** A smoke puff playing its six-frame animation from [startTime] at (x, y), [size] across. */
class SmokeEffect(val x: Float, val y: Float, val startTime: Float, val size: Float, val frame: Int)
