/*
 * Shows the 8-key piano renderer on a GL surface with a 90° rotation angle and music turned off.
 * The renderer is null without a context, onViewInitialized sets up the surface and onBindingReady
 * selects view mode 0.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.Piano8KeyRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class Piano8KeyTemplateFragment : BaseTemplateRecordFragment() {
    override val rotationAngle: Float = 90f
    val mirrorPreview: Boolean = true
    override val isMusicEnabled: Boolean = false
    val autoRecord: Boolean = true


    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { Piano8KeyRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }
}
