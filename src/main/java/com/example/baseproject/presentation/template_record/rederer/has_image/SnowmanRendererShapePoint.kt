/*
 * Immutable two-coordinate float point, compared by value and visible only inside its module.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

@Keep
internal data class SnowmanRendererShapePoint(
    val x: Float,
    val y: Float,
) {
    override fun toString(): String {
        return "ShapePoint(x=$x, y=$y)"
    }
}
