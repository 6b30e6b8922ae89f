package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ChristmasTreeRenderer
import app.core.ContentUriImageSource
import app.core.DelegatingRunnable
import app.core.EffectConfig
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.no_image.ParticleType

/**
 * The Christmas tree template (christmas_tree_01: ChristmasTreeRenderer), with the user's photos
 * and the texts of the view model.
 */
class ChristmasTemplateFragment : BaseTemplateRecordFragment() {

    /**
     * Every decoration layer of the tree, in the order the renderer builds them: twinkling
     * cubes, the garland, gift orbs, candy leaves and star spheres.
     */
    private val treeLayers = listOf(
        EffectConfig(ParticleType.CUBE, 1500),
        EffectConfig(ParticleType.LINE, 400),
        EffectConfig(ParticleType.ORB, 60),
        EffectConfig(ParticleType.LEAF, 60),
        EffectConfig(ParticleType.SPHERE, 60),
    )

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        // The flag is read once and cleared, so only this creation sees it: after a font change
        // the renderer is rebuilt without images.
        val fromGallery = viewModel.pendingRecreate
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return ChristmasTreeRenderer(ctx, emptyList(), treeLayers)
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

        return ChristmasTreeRenderer(ctx, imageSources, treeLayers)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // On the GL thread the typeface and the texts of the view model go to the renderer
        // (DelegatingRunnable 9), which does nothing unless it is the ChristmasTreeRenderer.
        glSurfaceView.queueEvent(DelegatingRunnable(this@ChristmasTemplateFragment, typeface, 9))
    }
}
