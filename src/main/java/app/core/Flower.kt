/*
 * Plain value record: a mutable x/y position plus fixed spawn, timing, seed, color, texture and
 * petal-flag values.
 */
package app.core

data class Flower(
    var x: Float,
    var y: Float,
    val spawnX: Float,
    val spawnY: Float,
    val speed: Float,
    val shootAngle: Float,
    val spawnTime: Float,
    val rotSeed: Float,
    val color: FloatArray,
    val spawnIndex: Int,
    val textureId: Int,
    val isPetal: Boolean
)
