/*
 * Textured card whose angle, position and scale can change, while its texture id and aspect ratio
 * stay fixed.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

@Keep
data class SnowmanRendererPhotoCard(
    var angle: Float,
    var x: Float,
    var y: Float,
    var z: Float,
    var scale: Float,
    val textureId: Int,
    val aspectRatio: Float
) {
    override fun toString(): String {
        return "PhotoCard(angle=$angle, x=$x, y=$y, z=$z, scale=$scale, textureId=$textureId, aspectRatio=$aspectRatio)"
    }
}
