/*
 * Runs a template rendered with a SwordRenderer. Skip delay and the hand flag report true, the
 * two-finger flag is off, and the rotation angle is fixed at 90. It selects view mode 0, then the
 * base class sets up the GL surface.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.SwordRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class SwordControlUpdateTemplateFragment : BaseTemplateRecordFragment() {

    private val primaryEnabled = true
    override fun isSkipDelayAllowed(): Boolean = primaryEnabled

    override val isTwoFingerEnabled: Boolean get() = false

    private val secondaryEnabled = true
    override val isHandEnabled: Boolean get() = secondaryEnabled

    /**
     * Returns 90 on every read.
     */
    override val rotationAngle: Float get() = 90f

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no context.
        return context?.let { SwordRenderer(it) }
    }
}
