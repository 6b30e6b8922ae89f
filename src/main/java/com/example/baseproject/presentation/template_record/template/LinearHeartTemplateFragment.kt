/*
 * Template that renders with a LinearHeartRenderer built from the view model's image paths and
 * gives it the chosen font through a task queued to the GL thread once the binding is ready.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.ContentUriImageSource
import app.core.DispatchRunnable2
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.LinearHeartRenderer

class LinearHeartTemplateFragment : BaseTemplateRecordFragment() {


    /**
     * There is no pendingRecreate check here, so every creation reads the current image paths.
     */
    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { ctx ->
            val imageSources = viewModel.musicDataEvents.value?.imageList
                ?.takeIf { it.isNotEmpty() }
                ?.map { p ->
                    when {
                        p.startsWith("content://") -> ContentUriImageSource(p)
                        else -> FileImageSource(p)
                    }
                } ?: emptyList()
            LinearHeartRenderer(ctx,  imageSources)
        }
    }
    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // Runs on the GL thread, where the renderer lives. Nothing happens unless activeRenderer
        // is a LinearHeartRenderer.
        glSurfaceView.queueEvent {
                DispatchRunnable2(this@LinearHeartTemplateFragment, typeface, 25).run()
            }


    }
}
