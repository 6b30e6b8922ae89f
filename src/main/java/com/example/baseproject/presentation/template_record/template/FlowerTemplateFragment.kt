/*
 * Sets up the template-record screen with a FlowerVfxRenderer in view mode 1. When the binding is
 * ready, it loads a typeface on the main thread from the view model's fontFileName and
 * bricolage_grotesque_bold.ttf. It then queues a DispatchRunnable2 carrying that typeface onto the
 * GL surface's thread. onViewInitialized applies the base class's GL surface setup to the binding.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.DispatchRunnable2
import app.core.FlowerVfxRenderer
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class FlowerTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { FlowerVfxRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)

        // requireContext throws if the fragment is detached, unlike the null check used in
        // createRenderer.
        val context = requireContext()
        val fontTypeface = context.loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")

        // The renderer takes the font and texts on the GL thread; another renderer type is skipped.
        glSurfaceView.queueEvent {
            DispatchRunnable2(this@FlowerTemplateFragment, fontTypeface, 7).run()
        }
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        BaseTemplateRecordFragment.setupGlSurface(this)
    }
}
