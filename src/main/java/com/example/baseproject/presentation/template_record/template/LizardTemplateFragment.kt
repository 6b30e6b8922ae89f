/*
 * Hand-tracked template whose LizardRenderer is built from the context alone; an always-true flag
 * turns on hand input and the GL surface is set up when the view is initialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.LizardRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class LizardTemplateFragment : BaseTemplateRecordFragment() {

    override val isHandEnabled: Boolean get() = imageEnabled

    val imageEnabled = true
    override fun createRenderer(): GlRendererCallbacks? {
        // Null while the fragment is detached.
        return  context?.let { LizardRenderer(it) }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {

        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
