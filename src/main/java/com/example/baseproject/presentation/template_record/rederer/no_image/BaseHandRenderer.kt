/*
 * Abstract class with no members of its own that groups two nested data types for a balloon's
 * mutable state and for text content.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import androidx.annotation.Keep

abstract class BaseHandRenderer{
    @Keep
    data class Balloon(
        var x: Float = 0f,
        var y: Float = 0f,
        var z: Float = 0f,
        var speed: Float = 0f,
        var size: Float = 50f,
        var wobblePhase: Float = 0f,
        var textureIndex: Int = 0
    )

    /**
     * The default has two lines but one size, so the lists need not match in length.
     */
    @Keep
    data class TextContent(
        val lines: List<String> = listOf("HAPPY", "NEW YEAR"),
        val sizes: List<Float> = listOf(100f)
    )
}
