/*
 * Runs a template with the camera flag off. When the binding is ready, it installs a touch
 * listener on the GL surface. It renders with a WriteTextRenderer built from the current
 * template's image paths.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.GlSurfaceTouchListener
import app.core.ImageSource
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.WriteTextRenderer

class WriteTextTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val glSurfaceView = binding.glSurfaceView
        // The listener receives this fragment, the binding and the constant 3. Setting it replaces
        // any touch listener already on the surface.
        glSurfaceView.setOnTouchListener(GlSurfaceTouchListener(this@WriteTextTemplateFragment, binding, 3))
    }

    /**
     * Fixed false on every read.
     */
    override val isCameraEnabled: Boolean get() = false

    override fun createRenderer(): GlRendererCallbacks? {
        // Without a context, null is returned before the template is read.
        val ctx = context ?: return null
        val template = viewModel.musicDataEvents.value
        val imagePaths = template?.imageList
        val imageSources =
            buildList<ImageSource> {
                imagePaths?.forEach { path ->
                    add(
                        if (path.startsWith("content://")) {
                            ContentUriImageSource(path)
                        } else {
                            FileImageSource(path)
                        }
                    )
                }
            }

        return WriteTextRenderer(ctx, imageSources)
    }
}
