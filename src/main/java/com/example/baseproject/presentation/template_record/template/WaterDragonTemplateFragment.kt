/*
 * Runs a template rendered with a SplashRenderer. The hand and draw-hands flags report true, and
 * it uses view mode 1. Each time an action check is scheduled, it also queues an extra task onto
 * the GL surface.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.SplashRenderer
import app.core.TaskRunner2
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class WaterDragonTemplateFragment : BaseTemplateRecordFragment() {

    private val primaryEnabled = true
    override val isHandEnabled: Boolean get() = primaryEnabled

    private val secondaryEnabled = true
    override val isDrawHandsEnabled: Boolean get() = secondaryEnabled

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { SplashRenderer(it) }
    }

    override fun scheduleActionCheck() {
        // The base scheduling runs first, then the task is queued. If the binding or its surface
        // is null, the safe calls skip the queueing.
        super.scheduleActionCheck()
        binding?.glSurfaceView?.queueEvent(TaskRunner2(this, 12))
    }

}
