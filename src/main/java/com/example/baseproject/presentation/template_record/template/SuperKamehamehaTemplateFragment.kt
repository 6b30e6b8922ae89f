/*
 * Runs a template that reports the face, pose and hand flags as true, uses view mode 1 and renders
 * with a ChargeBeamRenderer. The renderer's release callback measures the time since
 * signStartTime, logs it and records it with the view model together with the current template id.
 * It then stops auto-advance on the main thread.
 */
package com.example.baseproject.presentation.template_record.template

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.ChargeBeamRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SuperKamehamehaTemplateFragment : BaseTemplateRecordFragment() {

    private val primaryEnabled = true
    private val secondaryEnabled = true
    private val tertiaryEnabled = true

    /**
     * Each getter returns its private constant, so all three flags read true.
     */
    override val isFaceEnabled: Boolean get() = primaryEnabled
    override val isPoseEnabled: Boolean get() = secondaryEnabled
    override val isHandEnabled: Boolean get() = tertiaryEnabled

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        return context?.let {
            ChargeBeamRenderer(it).apply {
                // The lambda reads signStartTime and viewModel when it runs, not when the renderer
                // is created. On the elapsedRealtime clock, a start of 10000 and a current time of
                // 12500 record 2500 ms. A start of zero or less records 0, and a result below zero
                // is clamped to 0. A missing template gives an empty id.
                releaseCallback = {
                    val elapsedMs = SystemClock.elapsedRealtime()
                    val renderTimeMs =
                        if (signStartTime > 0) (elapsedMs - signStartTime).coerceAtLeast(0)
                        else 0L
                    val currentTemplate = viewModel.musicDataEvents.value
                    val templateId = currentTemplate?.id.orEmpty()
                    Log.d(
                        "TemplateSuccessTime",
                        "Super Kamehameha completed in ${renderTimeMs}ms from record start (template=$templateId)"
                    )
                    viewModel.recordTemplatePlay(renderTimeMs, templateId)

                    lifecycleScope.launch(Dispatchers.Main) {
                        // Launched through lifecycleScope on Dispatchers.Main, so it runs on the
                        // main thread whatever thread calls the callback, and it does not run once
                        // the lifecycle is destroyed.
                        cancelAutoAdvance()
                    }
                }
            }
        }
    }
}
