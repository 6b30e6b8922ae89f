package com.example.baseproject.presentation.template_record.template

import app.core.DrawingRenderer
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/** The canvas template (canvas): a raised index finger draws, a pinch drags a drawing. */
class CanvasTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        // Returns null while no context is attached, so the caller gets no renderer.
        return context?.let { DrawingRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
