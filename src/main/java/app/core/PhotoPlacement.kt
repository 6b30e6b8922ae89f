package app.core

/**
 * A user photo of the love scene: its seat on the ring round the bouquet ([ringX], [ringY] in
 * the picture plane), where it is now ([x], [y], [z]), its spot in the closed-hand cluster, its
 * texture and width over height, and its index among the loaded photos.
 */
class PhotoPlacement(
    val ringX: Float,
    val ringY: Float,
    var x: Float,
    var y: Float,
    val clusterX: Float,
    val clusterY: Float,
    val clusterZ: Float,
    val textureId: Int,
    val aspect: Float,
    val index: Int
) {
    var z = 0f
    var scale = 0f
}
