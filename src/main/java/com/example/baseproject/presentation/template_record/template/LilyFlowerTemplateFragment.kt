/*
 * Template that renders with a LilyFlowerRenderer and passes it the chosen font. createRenderer
 * reads and clears the view model's one-shot pendingRecreate flag: when it was set the renderer
 * starts with no images, otherwise the stored image paths become image sources by prefix.
 * onBindingReady loads the typeface and queues its hand-off onto the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.DispatchRunnable2
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.LilyFlowerRenderer

class LilyFlowerTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { ctx ->
            // A fresh start is consumed once and renders without images
            val fresh = viewModel.pendingRecreate
            // Cleared right after reading so only this creation sees the fresh start; the next one
            // loads the images.
            viewModel.pendingRecreate = false
            if (fresh) {
                LilyFlowerRenderer(ctx,emptyList())
            } else {
                val imageSources = viewModel.musicDataEvents.value?.imageList
                    ?.map { p ->
                        when {
                            p.startsWith("assets/") -> Asset(p.removePrefix("assets/"))
                            p.startsWith("content://") -> ContentUriImageSource(p)
                            else -> FileImageSource(p)
                        }
                    } ?: emptyList()
                LilyFlowerRenderer(ctx,imageSources)
            }
        }
    }
    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // Nothing happens unless createRenderer returned a LilyFlowerRenderer.
        glSurfaceView.queueEvent {
                DispatchRunnable2(this@LilyFlowerTemplateFragment, typeface, 24).run()
            }


    }
}
