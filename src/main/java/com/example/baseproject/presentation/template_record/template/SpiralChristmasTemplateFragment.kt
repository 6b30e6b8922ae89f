/*
 * Builds a SpiralChristmasTreeRenderer from the view model's image paths, or with no images when
 * pendingRecreate is set, then uses view mode 0 and applies a loaded typeface to the renderer.
 * Image paths are sorted by prefix into asset, content URI and file sources.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.SpiralChristmasTreeRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class SpiralChristmasTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        val fromGallery = viewModel.pendingRecreate
        // Reset right after reading, so the image-free path is taken only for the next renderer
        // created.
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return SpiralChristmasTreeRenderer(ctx, emptyList())
        }

        val rawPaths = viewModel.musicDataEvents.value?.imageList
        val imageSources = buildList<ImageSource> {
            rawPaths?.forEach { path ->
                when {
                    path.startsWith("assets/") -> add(Asset(path.removePrefix("assets/")))
                    path.startsWith("content://") -> add(ContentUriImageSource(path))
                    else -> add(FileImageSource(path))
                }
            }
        }

        return SpiralChristmasTreeRenderer(ctx, imageSources)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // The typeface is applied on the GL thread, and only when the active renderer is a
        // SpiralChristmasTreeRenderer.
        glSurfaceView.queueEvent {
            (activeRenderer as? SpiralChristmasTreeRenderer)?.setCustomTypeface(typeface)
        }
    }
}
