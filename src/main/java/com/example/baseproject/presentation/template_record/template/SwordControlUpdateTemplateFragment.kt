package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.SwordRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class SwordControlUpdateTemplateFragment : BaseTemplateRecordFragment() {

    private val primaryEnabled = true
    override fun isSkipDelayAllowed(): Boolean = primaryEnabled

    /**
     * Uses the same settings as the particle sword template: two-finger input off, with skip delay
     * and hands on.
     */
    override fun isTwoFingerEnabled(): Boolean = false

    private val secondaryEnabled = true
    override fun isHandEnabled(): Boolean = secondaryEnabled

    /**
     * Tells the base class to use a fixed 90 degree rotation, the same as
     * SwordControlTemplateFragment.
     */
    override fun getRotationAngle(): Float = 90f

    override fun onBindingReady(binding: FragmentTemplateRecordBinding) {
        setViewMode(0)
    }

    override fun onViewInitialized(binding: FragmentTemplateRecordBinding) {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { SwordRenderer(it) }
    }
}
