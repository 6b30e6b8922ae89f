package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.DelegatingRunnable
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.HeartParticleRenderer
import app.core.ImageSource
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * The candy template: a point cloud that morphs into a candy cane (HeartParticleRenderer in its
 * candy variant, 0), with the user's photos and the texts of the view model.
 */
class CandyTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        // The flag is read once and cleared, so only this creation sees it: after a font change
        // the renderer is rebuilt without images.
        val fromGallery = viewModel.pendingRecreate
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return HeartParticleRenderer(ctx, emptyList(), 0)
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

        return HeartParticleRenderer(ctx, imageSources, 0)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // On the GL thread the typeface and the texts of the view model go to the renderer
        // (DelegatingRunnable 7), which does nothing unless it is the HeartParticleRenderer.
        glSurfaceView.queueEvent(DelegatingRunnable(this@CandyTemplateFragment, typeface, 7))
    }
}
