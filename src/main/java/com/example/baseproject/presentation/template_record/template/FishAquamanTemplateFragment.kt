/*
 * Gives the template-record screen a FishRenderer and view mode 1. It changes no hand flags and
 * keeps the base onViewInitialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.FishRenderer
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class FishAquamanTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no Context.
        return context?.let { FishRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }
}
