/*
 * Declares the data a firework effect uses: the text content with its font sizes, and each
 * firework's mutable position, motion and color state.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import androidx.annotation.Keep

class FireWorkRenderer {

    /**
     * Defaults to a single "HELLO" line at size 125, so the two lists line up by index.
     */
    @Keep
    private data class FWTextContent(
        val lines: List<String> = listOf("HELLO"),
        val sizes: List<Float> = listOf(125f)
    )

    @Keep
    data class Firework(
        var state: FWState = FWState.IDLE,
        var life: Float = 0f,
        var centerX: Float = 0f,
        var centerY: Float = 0f,
        var centerZ: Float = 0f,
        var targetY: Float = 0f,
        var riseSpeed: Float = 0f,
        var isMultiStage: Boolean = false,
        var hasPoppedOnce: Boolean = false,
        val pos: FloatArray = FloatArray(900),
        val vel: FloatArray = FloatArray(900),
        val color: FloatArray = floatArrayOf(1f, 1f, 1f, 1f)
    )

    /** Where a firework is in its life; a new one waits idle. */
    enum class FWState { IDLE }

}
