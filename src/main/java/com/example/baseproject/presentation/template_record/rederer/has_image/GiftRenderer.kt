/*
 * Holds only two @Keep data classes: a 2D shape point and a photo card whose angle, position and
 * scale can change.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

class GiftRenderer {

    @Keep
    data class ShapePoint(val x: Float, val y: Float)

    @Keep
    data class PhotoCard(
        var angle: Float,
        var x: Float,
        var y: Float,
        var z: Float,
        var scale: Float,
        val textureId: Int,
        val aspectRatio: Float
    )
}
