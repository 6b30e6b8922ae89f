/*
 * Stand-in for ImageListRenderer, the new-year template's renderer, which is nowhere in the source
 * tree. BalloonTextRenderer names it as one of its subclasses that never builds or draws the
 * particle text, so the stand-in is such a subclass with no animation of its own: what it shows
 * is what the base draws. It holds only the members its callers use.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.content.Context
import android.graphics.Typeface
import app.core.BalloonTextRenderer
import app.core.ImageSource

class ImageListRenderer(context: Context, val images: List<ImageSource>) : BalloonTextRenderer(context) {
    var textTypeface: Typeface? = null
        private set

    fun setTextTypeface(typeface: Typeface?) {
        textTypeface = typeface
    }

    override fun updateAnimation() {}

    override fun onModeChanged(newMode: Int) {}

    override fun onSurfaceResized(width: Int, height: Int) {}

    override fun onSurfaceReady() {}
}
