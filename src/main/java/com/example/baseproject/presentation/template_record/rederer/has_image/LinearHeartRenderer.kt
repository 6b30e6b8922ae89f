package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

class LinearHeartRenderer {
    /**
     * Private to this class, so not interchangeable with ShapePoint in other renderers.
     */
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)
}
