/*
 * Builds an image-list renderer from the current Template's image URIs. Once the binding is ready,
 * it loads the chosen font and hands it to a SwitchRunnable on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.SwitchRunnable
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.ImageListRenderer

class NewYearTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        // pendingRecreate is consumed here, so a recreation gets one renderer with an empty list
        // and the following call reads the template again.
        val isSub = viewModel.pendingRecreate
        viewModel.pendingRecreate = false

        if (isSub) {
            return ImageListRenderer(ctx, emptyList())
        }

        val imageList = (viewModel.musicDataEvents.value as Template?)?.imageList?.map { uri ->
            when {
                uri.startsWith("assets/") -> Asset(uri.removePrefix("assets/"))
                uri.startsWith("content://") -> ContentUriImageSource(uri)
                else -> FileImageSource(uri)
            }
        }.orEmpty()

        return ImageListRenderer(ctx, imageList)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
        val context = requireContext()
        val typeface = context.loadAssetTypeface(
            viewModel.fontFileName.value as String,
            "dancing_scrip_bold.ttf"
        )
        // The typeface is loaded here and handed to the renderer, with the texts, on the GL thread.
        binding.glSurfaceView.queueEvent {
            SwitchRunnable(this@NewYearTemplateFragment, typeface, 19).run()
        }
    }
}
