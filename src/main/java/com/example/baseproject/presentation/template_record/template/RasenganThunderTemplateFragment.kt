/*
 * Selects HandEffectRenderer2 with hand tracking and hand drawing on; once all hand signs are
 * complete it calls the base handler, turns hand drawing off and queues work on the GL thread from
 * the main dispatcher.
 */
package com.example.baseproject.presentation.template_record.template

import androidx.lifecycle.lifecycleScope
import app.core.GlRendererCallbacks
import app.core.HandEffectRenderer2
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RasenganThunderTemplateFragment : BaseTemplateRecordFragment() {

    override val isHandEnabled: Boolean = true
    override val isDrawHandsEnabled: Boolean = true

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        return HandEffectRenderer2(ctx)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(this)
    }

    override fun onAllSignHandsCompleted() {
        super.onAllSignHandsCompleted()
        // Hand drawing is switched off before the GL event is queued, and the event is queued
        // without any delay.
        setDrawHandsEnabled(false)
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.glSurfaceView?.queueEvent {

            }
        }
    }
}
