package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.DispatchRunnable6
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.CakeRenderer

/**
 * The birthday cake template (CakeRenderer), also the screen an unknown template id opens, with
 * the user's photos and the texts of the view model.
 */
class CakeTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        // The flag is read once and cleared, so only this creation sees it: after a font change
        // the renderer is rebuilt without images.
        val fromGallery = viewModel.pendingRecreate
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return CakeRenderer(ctx, emptyList())
        }

        val rawPaths = viewModel.musicDataEvents.value?.imageList
        val imageSources = buildList<ImageSource> {
            rawPaths?.forEach { path ->
                when {
                    // "assets/a.png" becomes Asset("a.png"), content URIs get a URI source and
                    // anything else is read as a file path.
                    path.startsWith("assets/") -> add(Asset(path.removePrefix("assets/")))
                    path.startsWith("content://") -> add(ContentUriImageSource(path))
                    else -> add(FileImageSource(path))
                }
            }
        }

        return CakeRenderer(ctx, imageSources)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // On the GL thread the typeface and the texts of the view model go to the renderer
        // (DispatchRunnable6 28), which does nothing unless it is the CakeRenderer.
        glSurfaceView.queueEvent(DispatchRunnable6(this@CakeTemplateFragment, typeface, 28))
    }
}
