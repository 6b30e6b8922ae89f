/*
 * Builds a SpiralRenderer from the image paths in the view model's music data and uses view mode
 * 0; no typeface or GL-thread work is done.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.SpiralRenderer

class SpiralTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        val imagePaths = viewModel.musicDataEvents.value?.imageList
        val images = imagePaths?.takeIf { it.isNotEmpty() }?.map { path ->
            when {
                path.startsWith("content://") -> ContentUriImageSource(path)
                else -> FileImageSource(path)
            }
        } ?: emptyList()
        return SpiralRenderer(ctx, images)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }
}
