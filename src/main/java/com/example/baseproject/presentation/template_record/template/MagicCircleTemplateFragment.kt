/*
 * Template that renders with a MagicCircleSparkRenderer built from the context alone, sets up the
 * GL surface when the view is initialized, and overrides the left and right rotation callbacks to
 * log each angle after the base handling runs.
 */
package com.example.baseproject.presentation.template_record.template

import android.util.Log
import app.core.GlRendererCallbacks
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.MagicCircleSparkRenderer

class MagicCircleTemplateFragment : BaseTemplateRecordFragment() {


    override fun createRenderer(): GlRendererCallbacks? {
        return  context?.let { MagicCircleSparkRenderer(it) }
    }



    override fun FragmentTemplateRecordBinding.onBindingReady() {

        setViewMode(1)
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() = setupGlSurface(this)
    /**
     * super runs first, so the log line follows the base class's handling; the degrees value is
     * logged unchanged.
     */
    override fun onRotateLeft(degrees: Float) {
        super.onRotateLeft(degrees)
        Log.d("jdoe_rotate", "onRotateLeft: "+degrees)
    }

    override fun onRotateRight(degrees: Float) {
        super.onRotateRight(degrees)
        Log.d("jdoe_rotate", "onRotateRight: "+degrees )
    }
}
