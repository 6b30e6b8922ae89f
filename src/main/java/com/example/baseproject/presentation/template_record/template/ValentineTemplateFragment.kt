/*
 * Runs a photo-gallery template. When the binding is ready, it loads a typeface and queues it onto
 * the GL surface. It then builds a PhotoGalleryRenderer from the current template's image paths,
 * or from no images when the view model's pendingRecreate flag is set.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.CallbackRunnable
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.PhotoGalleryRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class ValentineTemplateFragment : BaseTemplateRecordFragment() {

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        // loadAssetTypeface is given the view model's current font file name and a fixed bundled
        // font file name.
        val typeface =
            requireContext().loadAssetTypeface(
                viewModel.fontFileName.value,
                "bricolage_grotesque_bold.ttf"
            )
        // The typeface travels with this binding and the constant 2 inside a CallbackRunnable,
        // which is handed to the surface's queueEvent.
        binding.glSurfaceView.queueEvent(CallbackRunnable(this, typeface, 2))
    }

    override fun FragmentTemplateRecordBinding.onViewInitialized() {
        setupGlSurface(binding)
    }

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null
        // pendingRecreate is read and then cleared, so only the first renderer built after it is
        // set gets an empty list. Later builds use the template's images.
        val isPreviewMode = viewModel.pendingRecreate
        viewModel.pendingRecreate = false

        val imageList: List<ImageSource> = if (isPreviewMode) {
            emptyList()
        } else {
            val template = viewModel.musicDataEvents.value
            val imagePaths = template?.imageList
            val mapped =
                if (imagePaths == null) null else ArrayList<app.core.ImageSource>().apply {
                    imagePaths.forEach { path ->
                        add(
                            if (path.startsWith("assets/")) Asset(
                                path.removePrefix("assets/")
                            ) else if (path.startsWith(
                                    "content://"
                                )
                            ) ContentUriImageSource(path) else FileImageSource(path)
                        )
                    }
                }
            // A null or empty mapping gives an empty list.
            if (mapped == null || mapped.isEmpty()) emptyList() else mapped
        }

        return PhotoGalleryRenderer(ctx, imageList)
    }

}
