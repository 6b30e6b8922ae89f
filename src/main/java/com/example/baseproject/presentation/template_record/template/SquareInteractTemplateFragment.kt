/*
 * Wires a HandPhysicsRenderer into the shared template recording screen. It reports the hand flag
 * as true and selects view mode 0 when the binding is ready, then lets the base class set up the
 * GL surface.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.HandPhysicsRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class SquareInteractTemplateFragment : BaseTemplateRecordFragment() {

    private val primaryEnabled = true
    override val isHandEnabled: Boolean get() = primaryEnabled

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while the fragment has no context, so no renderer is built before it is
        // attached.
        return context?.let { HandPhysicsRenderer(it) }
    }
}
