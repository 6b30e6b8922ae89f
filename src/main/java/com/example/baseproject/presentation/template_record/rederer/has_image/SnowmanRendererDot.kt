/*
 * Immutable point with three float coordinates, compared and hashed by value.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

@Keep
data class SnowmanRendererDot(
    val x: Float,
    val y: Float,
    val z: Float
) {
    /**
     * The printed label reads Dot, not the class name.
     */
    override fun toString(): String {
        return "Dot(x=$x, y=$y, z=$z)"
    }
}
