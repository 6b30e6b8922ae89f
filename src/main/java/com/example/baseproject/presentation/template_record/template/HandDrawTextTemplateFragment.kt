/*
 * Template that turns on hand tracking and hand drawing through two always-true flags and renders
 * with a HandParticleRenderer, which takes only the context and no view-model data; the GL surface
 * is set up when the view is initialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.HandParticleRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class HandDrawTextTemplateFragment : BaseTemplateRecordFragment() {

    override val isHandEnabled: Boolean get() = imageEnabled

    val imageEnabled = true

    override val isDrawHandsEnabled: Boolean get() = textEnabled

    val textEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        // Gives null while the fragment has no context, so no renderer is made then.
        return  context?.let { HandParticleRenderer(it)  }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
