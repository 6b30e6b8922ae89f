/*
 * Template that renders with a HandTextRenderer built from the context alone; it overrides none of
 * the input flags and sets up the GL surface when the view is initialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.HandTextRenderer

class HandTextTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        // Gives null while the fragment is detached.
        return context?.let { HandTextRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
