package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep

class LilyFlowerRenderer {
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)
}
