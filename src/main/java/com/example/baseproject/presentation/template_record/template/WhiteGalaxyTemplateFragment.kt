/*
 * Runs a template rendered with a GalaxyRenderer. When the binding is ready, it loads a typeface
 * and queues it onto the GL surface using the constant 15.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.CallbackRunnable
import app.core.GalaxyRenderer
import app.core.GlRendererCallbacks
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class WhiteGalaxyTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        // loadAssetTypeface is given the view model's font file name and a fixed bundled font file
        // name.
        val typeface =
            requireContext().loadAssetTypeface(
                viewModel.fontFileName.value,
                "bricolage_grotesque_bold.ttf"
            )
        binding.glSurfaceView.queueEvent(CallbackRunnable(this, typeface, 15))
    }

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no context.
        return context?.let { GalaxyRenderer(it) }
    }
}
