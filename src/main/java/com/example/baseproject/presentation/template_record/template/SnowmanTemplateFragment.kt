/*
 * Builds a SnowmanRenderer from the view model's image paths and uses view mode 0. After binding,
 * it loads a typeface and applies it to the renderer on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.SnowmanRenderer

class SnowmanTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        val imagePaths = viewModel.musicDataEvents.value?.imageList
        val images = imagePaths?.takeIf { it.isNotEmpty() }?.map { path ->
            when {
                path.startsWith("content://") -> ContentUriImageSource(path)
                else -> FileImageSource(path)
            }
        } ?: emptyList()
        return SnowmanRenderer(ctx, images)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // The safe cast skips the call when no SnowmanRenderer is active, for example when
        // createRenderer returned null because there was no context.
        glSurfaceView.queueEvent {
            (activeRenderer as? SnowmanRenderer)?.setCustomTypeface(typeface)
        }
    }
}
