package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

class CakeRenderer {

    @Keep
    data class Tier(val yBase: Float, val height: Float, val radius: Float, val type: Int)

    @Keep
    data class Candle(
        val xBase: Float,
        val zBase: Float,
        val yBase: Float,
        val height: Float,
        val radius: Float
    )

    @Keep
    private data class ShapePoint(val x: Float, val y: Float)
}
