package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.Piano8KeyRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class Piano8KeyTemplateFragment : BaseTemplateRecordFragment() {
    /**
     * Fixed 90° rotation instead of the rotateFrame flag the Naruto templates set.
     */
    override val rotationDegrees: Float = 90f
    override val mirrorPreview: Boolean = true
    override val isMusicEnabled: Boolean = false
    override val autoRecord: Boolean = true


    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null when the fragment has no context.
        return context?.let { Piano8KeyRenderer(it) }
    }

    override fun onBindingReady(binding: FragmentTemplateRecordBinding) {
        setViewMode(0)
    }

    override fun onViewInitialized(binding: FragmentTemplateRecordBinding) {
        setupGlSurface(binding)
    }
}
