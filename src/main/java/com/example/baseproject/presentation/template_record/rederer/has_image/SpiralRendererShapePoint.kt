/*
 * Immutable two-coordinate float point, visible only inside its module and printed under the
 * ShapePoint label.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

@Keep
internal data class SpiralRendererShapePoint(
    val x: Float,
    val y: Float,
) {
    override fun toString(): String {
        return "ShapePoint(x=$x, y=$y)"
    }
}
