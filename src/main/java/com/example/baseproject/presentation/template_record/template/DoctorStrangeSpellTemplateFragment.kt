/*
 * Supplies a SpellRenderer to the template-record screen and selects view mode 0 once the binding
 * is ready.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.SpellRenderer

class DoctorStrangeSpellTemplateFragment :
    BaseTemplateRecordFragment() {
    /**
     * The renderer is built without a Context, so this override never returns null.
     */
    override fun createRenderer(): GlRendererCallbacks = SpellRenderer()

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)
    }
}
