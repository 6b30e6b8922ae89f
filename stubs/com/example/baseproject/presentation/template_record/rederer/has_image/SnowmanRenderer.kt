/*
 * Stand-in for SnowmanRenderer, the renderer its template fragment creates, which is nowhere in the source
 * tree: a plain renderer that clears the frame and draws nothing else. It holds only the members
 * its callers use.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context
import android.graphics.Typeface
class SnowmanRenderer(val context: Context, val images: List<app.core.ImageSource>) : app.core.StandInRenderer() {
    var typeface: Typeface? = null
    var isTextPending = false
    var state = 0
    var spinVelocity = 0f
    var targetPhotoAngle: Float? = null
    var swipeDirection = 0
    var firstLabel = ""
    var secondLabel = ""
    var thirdLabel = ""

    fun setCustomTypeface(typeface: Typeface?) {
        this.typeface = typeface
        isTextPending = true
    }
}
