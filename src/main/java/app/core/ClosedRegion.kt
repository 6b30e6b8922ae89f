/*
 * Holds a polygon's vertices, its center, its X/Y bounds, and the id and pixel size of its
 * texture.
 */
package app.core

data class ClosedRegion(
    val vertices: List<Pair<Float, Float>>,
    val center: Pair<Float, Float>,
    val minX  : Float,
    val maxX  : Float,
    val minY  : Float,
    val maxY  : Float,
    val textureId    : Int,
    val textureWidth : Int,
    val textureHeight: Int,
)
