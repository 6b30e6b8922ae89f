/*
 * Hand-tracked template that draws with a HandTrailRenderer fed by the view model's image paths;
 * an always-true flag turns on hand input, the screen event name is recorded once the binding is
 * ready, and the GL surface is set up when the view is initialized.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.GlRendererCallbacks
import app.core.HandTrailRenderer
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class HandDrawImageRegionTemplateFragment : BaseTemplateRecordFragment() {


    override val isHandEnabled: Boolean get() = imageEnabled

    val imageEnabled = true
    override fun createRenderer(): GlRendererCallbacks? {
        // Null while the fragment has no context; the inner return leaves createRenderer directly.
        // No music data or no images gives an empty list, and five paths give only the first
        // three.
        return  context?.let {context ->
           return HandTrailRenderer(
                context,
                (viewModel.musicDataEvents.value?.imageList ?: emptyList()).take(3)
            )
        }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {
        logEventWithVersion("hand_draw_image_region_template_screen")

        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
}
