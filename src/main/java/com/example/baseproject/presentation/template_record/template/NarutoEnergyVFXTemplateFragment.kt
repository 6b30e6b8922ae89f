/*
 * Template that turns on hand, pose and hand-drawing input through three always-true flags and
 * renders with a RippleRenderer. Each time the base class schedules an action check, this override
 * also marks the renderer active from a main-thread coroutine.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.RippleRenderer
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NarutoEnergyVFXTemplateFragment : BaseTemplateRecordFragment() {


    override val isHandEnabled: Boolean get() = imageEnabled

    val imageEnabled = true

    override val isPoseEnabled: Boolean get() = effectEnabled

    val effectEnabled = true

    override val isDrawHandsEnabled: Boolean get() = textEnabled

    val textEnabled = true

    override fun createRenderer(): GlRendererCallbacks? {
       return context?.let { RippleRenderer(it) }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {

        setViewMode(1)
    }

    override fun scheduleActionCheck() {
        super.scheduleActionCheck()
        // Launched in the fragment's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed; the safe cast leaves the flag untouched when activeRenderer is not a
        // RippleRenderer, such as when createRenderer returned null.
        lifecycleScope.launch(Dispatchers.Main) {
            (activeRenderer as? RippleRenderer)?.active = true

        }

    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
