package com.example.baseproject.presentation.template_record.template

import app.core.ContentUriImageSource
import app.core.DispatchRunnable2
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftParticleRenderer

class GiftTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        val template = viewModel.musicDataEvents.value
        val imageSources = template?.imageList?.takeIf { it.isNotEmpty() }?.map { path ->
            if (path.startsWith("content://")) {
                ContentUriImageSource(path)
            } else {
                FileImageSource(path)
            }
        } ?: emptyList()
        return GiftParticleRenderer(ctx, imageSources)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val context = requireContext()
        // The typeface is loaded on the main thread and handed to the renderer on the GL thread
        // below, with the template's texts. A renderer of another type is left as it is.
        val fontTypeface = context.loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        glSurfaceView.queueEvent {
            DispatchRunnable2(this@GiftTemplateFragment, fontTypeface, 11).run()
        }
    }
}
