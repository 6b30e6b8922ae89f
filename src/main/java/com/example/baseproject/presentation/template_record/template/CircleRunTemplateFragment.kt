/*
 * Builds the circle run screen from a CircleRunRenderer that takes only the context, view mode 1,
 * and a GL surface set up once the view is initialized; no photos, font or texts reach it.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.CircleRunRenderer

/** The circle run template (circle_run): a charging ring follows the hand over the camera. */
class CircleRunTemplateFragment : BaseTemplateRecordFragment() {

    /**
     * Returns null while the fragment has no context, such as when it is detached.
     */
    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { CircleRunRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
