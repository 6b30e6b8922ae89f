/*
 * Hand-tracked template whose GojoSpaceRenderer is built from the context alone; an always-true
 * flag turns on hand input, and the GL surface is set up when the view is initialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.GojoSpaceRenderer

class InfiniteSpaceGojoTemplateFragment : BaseTemplateRecordFragment() {

    /**
     * imageEnabled is fixed at true, so hand tracking is on for every instance.
     */
    override val isHandEnabled: Boolean get() = imageEnabled

    val imageEnabled = true
    override fun createRenderer(): GlRendererCallbacks? {
        return  context?.let { GojoSpaceRenderer(it) }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {

        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
