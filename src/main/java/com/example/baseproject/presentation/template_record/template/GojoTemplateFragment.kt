/*
 * Configures the template-record screen with a GojoRenderer, isDrawHandsEnabled true and view mode
 * 1. Once the view is initialized, it hands this binding to the base class's GL surface setup.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.GojoRenderer

class GojoTemplateFragment : BaseTemplateRecordFragment() {

    override val isDrawHandsEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no Context, because the renderer is built from one.
        return context?.let { GojoRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        // 1. Cấu hình GL Surface cơ bản
        BaseTemplateRecordFragment.setupGlSurface(this)
    }
}
