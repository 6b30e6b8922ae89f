package app.core

/**
 * A user photo of the explore tree: where it is now, where it rests inside the tree's cone
 * (start) and on the scattered sphere (target), its texture and width over height, and the index
 * of its source in the template's photo list.
 */
class PhotoPoint(
    var currentX: Float,
    var currentY: Float,
    var currentZ: Float,
    val startX: Float,
    val startY: Float,
    val startZ: Float,
    val targetX: Float,
    val targetY: Float,
    val targetZ: Float,
    val textureId: Int,
    val aspect: Float,
    val resId: Int
) {
    var scale = 0f
}
