/*
 * Selects HandGestureRenderer with hand tracking and hand drawing on, and reacts to the completion
 * of all hand signs by waiting 280 ms on the main thread before queuing work on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import androidx.lifecycle.lifecycleScope
import app.core.GlRendererCallbacks
import app.core.HandGestureRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RasenganJutsuTemplateFragment : BaseTemplateRecordFragment() {

    override val isHandEnabled: Boolean = true
    override val isDrawHandsEnabled: Boolean = true

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        return HandGestureRenderer(ctx)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(this)
    }

    override fun onAllSignHandsCompleted() {
        super.onAllSignHandsCompleted()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(280)
            // The binding is read after the delay through _binding with safe calls, since the view
            // may be gone by then; nothing is queued in that case.
            _binding?.glSurfaceView?.queueEvent {

            }
        }
    }
}
