package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context
import androidx.annotation.Keep

/*
 * Stand-in: the Saturn template's renderer is nowhere in the source tree (this file holds only its
 * point type), so it is a plain renderer that clears the frame and draws nothing else (README.md, "Stand-ins").
 */
class SaturnRenderer(val context: Context, val images: List<app.core.ImageSource>) : app.core.StandInRenderer() {
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)
}
