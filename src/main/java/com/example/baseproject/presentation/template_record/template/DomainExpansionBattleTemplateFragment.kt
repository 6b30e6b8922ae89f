/*
 * Sets up the template-record screen to draw with a DomainExpansionRenderer, with
 * isDrawHandsEnabled true and view mode 0. Once the view is initialized, it applies the base
 * class's GL surface setup to this binding.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.DomainExpansionRenderer

class DomainExpansionBattleTemplateFragment : BaseTemplateRecordFragment() {

    override val isDrawHandsEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no Context, because the renderer is built from one.
        return context?.let { DomainExpansionRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        BaseTemplateRecordFragment.setupGlSurface(this)
    }
}
