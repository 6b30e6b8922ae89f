/*
 * Template that renders with a HeartLightRenderer and gives it the template's chosen font: the
 * typeface is loaded on the calling thread in onBindingReady, then set on the renderer from a task
 * queued to the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.HeartLightRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class HeartLightTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // The renderer lives on the GL thread, so the typeface is handed over there
        glSurfaceView.queueEvent {
                (activeRenderer as HeartLightRenderer).setTypeface(typeface)
            }

    }
    /**
     * The task queued in onBindingReady casts activeRenderer to HeartLightRenderer, so it expects
     * the renderer made here.
     */
    override fun createRenderer(): GlRendererCallbacks? {

        return  context?.let { ctx->
            HeartLightRenderer(ctx)
        }
    }
}
