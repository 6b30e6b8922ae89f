/*
 * Configures the template-record screen with a KoiRenderer, isDrawHandsEnabled true and view mode
 * 1. After view initialization, it runs the base class's GL surface setup on this binding.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.KoiRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class FishTemplateFragment : BaseTemplateRecordFragment() {

    override val isDrawHandsEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { KoiRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        BaseTemplateRecordFragment.setupGlSurface(this)
    }
}
