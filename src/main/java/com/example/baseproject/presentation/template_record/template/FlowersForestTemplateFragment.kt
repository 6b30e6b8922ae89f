package com.example.baseproject.presentation.template_record.template

import app.core.DispatchRunnable2
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.natural.FlowersForestRenderer

class FlowersForestTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        // Reading the flag also clears it, so it affects only this renderer creation.
        val isFontChanged = viewModel.pendingRecreate
        viewModel.pendingRecreate = false

        return if (isFontChanged) FlowersForestRenderer(ctx) else FlowersForestRenderer(ctx)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
        val context = requireContext()
        // The typeface is loaded on the main thread and handed to the renderer on the GL thread.
        // A renderer of another type is left as it is.
        val fontTypeface = context.loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")
        glSurfaceView.queueEvent {
            DispatchRunnable2(this@FlowersForestTemplateFragment, fontTypeface, 8).run()
        }
    }
}
