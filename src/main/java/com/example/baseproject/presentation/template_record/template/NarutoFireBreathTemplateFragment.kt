/*
 * Sets up the fire-breath recording template, with face and hand tracking kept on, including while
 * recording. A NarutoFireBreathRenderer is created when a context is available and draws on the GL
 * surface set up in onViewInitialized. The effect is switched on once the base class schedules its
 * action check.
 */
package com.example.baseproject.presentation.template_record.template

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import app.core.GlRendererCallbacks
import app.core.NarutoFireBreathRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Template Naruto phun lửa.
 */
class NarutoFireBreathTemplateFragment : BaseTemplateRecordFragment() {

    override val isFaceEnabled: Boolean get() = true
    override val isHandEnabled: Boolean get() = true
    override val isKeepFaceWhileRecording: Boolean get() = true
    override val isDrawHandsEnabled: Boolean get() = true

    override fun createRenderer(): GlRendererCallbacks? =
        context?.let { NarutoFireBreathRenderer(it) }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() { setupGlSurface(binding) }

    override fun scheduleActionCheck() {
        super.scheduleActionCheck()
        lifecycleScope.launch(Dispatchers.Main) {
            val r = activeRenderer
            // activeRenderer is read once into r, so the type check and the flag write use the
            // same instance; a null or different renderer only logs an error and the effect stays
            // off.
            if (r is NarutoFireBreathRenderer) {
                r.showFireBreath = true
            } else {
                Log.e("NarutoPoseDebug", "Failed to start fire breath: renderer is null or wrong type")
            }
        }
    }
}
