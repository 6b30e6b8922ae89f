/*
 * Pairs RoseRainRenderer with view mode 1. Once the binding is ready, it loads a typeface and
 * hands it, together with the fragment and the value 6, to DispatchRunnable3 on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.DispatchRunnable3
import app.core.GlRendererCallbacks
import app.core.RoseRainRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class RoseRainTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        return RoseRainRenderer(ctx)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
        // The font name comes from the view model and is passed together with a bundled font file
        // name.
        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // Run inside queueEvent so the runnable executes on the GL surface's render thread rather
        // than the main thread.
        glSurfaceView.queueEvent {
            DispatchRunnable3(this@RoseRainTemplateFragment, typeface, 6).run()
        }
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(this)
    }
}
