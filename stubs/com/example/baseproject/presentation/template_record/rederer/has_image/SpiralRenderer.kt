/*
 * Stand-in for SpiralRenderer, the renderer its template fragment creates, which is nowhere in the source
 * tree: a plain renderer that clears the frame and draws nothing else. It holds only the members
 * its callers use.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context

class SpiralRenderer(val context: Context, val images: List<app.core.ImageSource>) : app.core.StandInRenderer() {}
