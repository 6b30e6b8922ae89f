/*
 * Drives the template-record screen with a GlobeRenderer, both hand flags true and view mode 1.
 * The fragment wires the renderer's revealCallback so that a reveal cancels the auto-advance. Once
 * the view is initialized, it applies the base class's GL surface setup.
 */
package com.example.baseproject.presentation.template_record.template

import androidx.lifecycle.lifecycleScope
import app.core.GlRendererCallbacks
import app.core.GlobeRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import kotlinx.coroutines.launch

class GlobeWithStormTemplateFragment : BaseTemplateRecordFragment() {

    override val isDrawHandsEnabled = true
    override val isHandEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        return GlobeRenderer(ctx).apply {
            // The renderer reports back from its own thread; hand over to the fragment's scope
            revealCallback = {
                this@GlobeWithStormTemplateFragment.lifecycleScope.launch {
                    cancelAutoAdvance()
                }
            }
        }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        // 1. Setup Surface (Dùng helper từ Base)
        BaseTemplateRecordFragment.setupGlSurface(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
