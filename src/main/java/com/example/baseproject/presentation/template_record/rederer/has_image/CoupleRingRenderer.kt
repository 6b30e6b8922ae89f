package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

class CoupleRingRenderer {
    /**
     * Private to this renderer, so it is a separate type from other renderers' ShapePoint.
     */
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)
}
