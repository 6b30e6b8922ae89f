/*
 * Builds a TarotWheelRenderer from the image paths of the template the view model currently holds.
 * Each path string is mapped to an image source by its prefix.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.TarotWheelRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class TarotTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        // Without a context, null is returned before the template is read.
        val ctx = context ?: return null
        val template = viewModel.musicDataEvents.value
        val imagePaths = template?.imageList
        val imageList: List<ImageSource> =
            if (imagePaths.isNullOrEmpty()) {
                emptyList()
            } else {
                imagePaths.map { path ->
                    if (path.startsWith("content://")) {
                        ContentUriImageSource(path)
                    } else if (path.startsWith("assets/")) {
                        Asset(path.removePrefix("assets/"))
                    } else {
                        FileImageSource(path)
                    }
                }
            }

        return TarotWheelRenderer(ctx, imageList)
    }
}
