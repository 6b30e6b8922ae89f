package app.core

/**
 * The last 112 points of a hand's splash trail as a ring: [head] is the next slot to write,
 * [count] how many slots hold points (at most 112).
 */
class TrailPoints {
    val xs = FloatArray(112)
    val ys = FloatArray(112)
    var head = 0
    var count = 0

    /** Stores the point (x, y); [speed] is the hand's speed when it was recorded. */
    fun add(x: Float, y: Float, speed: Float) {
        xs[head] = x
        ys[head] = y
        head = (head + 1) % xs.size
        if (count < xs.size) count++
    }
}
