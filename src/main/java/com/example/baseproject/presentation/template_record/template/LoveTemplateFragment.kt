/*
 * Template that renders with a LoveRenderer and passes it the chosen font. createRenderer reads
 * and clears the view model's one-shot pendingRecreate flag, starting with no images when it was
 * set and otherwise building image sources from the stored paths by prefix. Once the binding is
 * ready, the typeface is loaded and handed over through a SwitchRunnable queued onto the GL
 * thread.
 */
package com.example.baseproject.presentation.template_record.template

import android.os.Bundle
import android.view.View
import app.core.Asset
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.LoveRenderer
import app.core.SwitchRunnable
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class LoveTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { ctx ->
            // A fresh start is consumed once and renders without images
            val fresh = viewModel.pendingRecreate
            // Cleared at once so only this creation sees the fresh start; the next recreation maps
            // the images.
            viewModel.pendingRecreate = false
            if (fresh) {
                LoveRenderer(ctx,emptyList())
            } else {
                val imageSources = viewModel.musicDataEvents.value?.imageList
                    ?.map { p ->
                        when {
                            p.startsWith("assets/") -> Asset(p.removePrefix("assets/"))
                            p.startsWith("content://") -> ContentUriImageSource(p)
                            else -> FileImageSource(p)
                        }
                    }?.takeIf { it.isNotEmpty() } ?: emptyList()
                LoveRenderer(ctx,imageSources)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {

        setViewMode(0)
        val typeface = requireContext().loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // Queued to the GL thread, where the renderer lives. Nothing happens unless
        // activeRenderer is a LoveRenderer.
        glSurfaceView.queueEvent {
                SwitchRunnable(this@LoveTemplateFragment, typeface, 0).run()
            }
    }
}
