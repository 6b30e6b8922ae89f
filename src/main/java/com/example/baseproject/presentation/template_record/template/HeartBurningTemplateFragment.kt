package com.example.baseproject.presentation.template_record.template

import app.core.DispatchRunnable2
import app.core.GlRendererCallbacks
import app.core.HeartBurningEffect
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class HeartBurningTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        // Loaded before queueing, so the GL thread only receives the finished typeface. The queued
        // hand-off (with the template's texts) skips a renderer of another type.
        val typeface = requireContext().loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // The renderer lives on the GL thread, so the typeface is handed over there
        glSurfaceView.queueEvent {
                DispatchRunnable2(this@HeartBurningTemplateFragment, typeface, 14).run()
            }

    }
    override fun createRenderer(): GlRendererCallbacks? {

        // Returns null when the fragment has no context.
        return  context?.let { ctx->
            HeartBurningEffect(ctx)
        }
    }
}
