package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ChristmasEffectConfig
import app.core.ChristmasExploreRenderer
import app.core.ChristmasParticleType
import app.core.ContentUriImageSource
import app.core.DelegatingRunnable
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * The exploding Christmas tree template (ChristmasExploreRenderer), with the user's photos and the
 * texts of the view model.
 */
class ChristmasExploreTemplateFragment : BaseTemplateRecordFragment() {

    /**
     * Every particle layer of the tree, in the order the renderer builds them: sparkles, glow
     * dots, snowflakes, ornaments and gifts.
     */
    private val treeLayers = listOf(
        ChristmasEffectConfig(ChristmasParticleType.SPARKLE, 1500),
        ChristmasEffectConfig(ChristmasParticleType.GLOW_DOT, 400),
        ChristmasEffectConfig(ChristmasParticleType.SNOWFLAKE, 60),
        ChristmasEffectConfig(ChristmasParticleType.ORNAMENT, 60),
        ChristmasEffectConfig(ChristmasParticleType.GIFT, 60),
    )

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        // The flag is read once and cleared, so only this creation sees it: after a font change
        // the renderer is rebuilt without images.
        val fromGallery = viewModel.pendingRecreate
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return ChristmasExploreRenderer(ctx, emptyList(), treeLayers)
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

        return ChristmasExploreRenderer(ctx, imageSources, treeLayers)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        // On the GL thread the typeface and the texts of the view model go to the renderer
        // (DelegatingRunnable 8), which does nothing unless it is the ChristmasExploreRenderer.
        glSurfaceView.queueEvent(DelegatingRunnable(this@ChristmasExploreTemplateFragment, typeface, 8))
    }
}
