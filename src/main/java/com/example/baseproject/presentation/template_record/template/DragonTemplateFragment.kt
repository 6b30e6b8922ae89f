/*
 * Runs the template-record screen with a DragonRenderer, both hand flags true and view mode 1.
 * When the base reports that all sign hands are completed, it keeps the base behaviour, turns hand
 * drawing off and queues the idle_02 animation on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import androidx.lifecycle.lifecycleScope
import app.core.DragonRenderer
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DragonTemplateFragment : BaseTemplateRecordFragment() {

    override val isDrawHandsEnabled = true
    override val isHandEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let { DragonRenderer(it) }
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        BaseTemplateRecordFragment.setupGlSurface(this)
    }

    override fun onAllSignHandsCompleted() {
        super.onAllSignHandsCompleted()
        setDrawHandsEnabled(false)

        // The coroutine may run after the view is gone. If _binding is null, nothing is queued,
        // and playAnimation runs only if the active renderer is still a DragonRenderer.
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.let { b ->
                b.glSurfaceView.queueEvent {
                    (activeRenderer as? DragonRenderer)?.playAnimation("idle_02")
                }
            }
        }
    }
}
