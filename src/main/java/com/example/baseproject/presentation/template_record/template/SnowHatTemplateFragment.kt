/*
 * Builds a ParticleSceneRenderer from the view model's image paths, or with no images when the
 * view model's pendingRecreate flag is set. After binding, it sends a loaded typeface with the
 * value 11 to DispatchRunnable3 on the GL thread.
 */
package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.DispatchRunnable3
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.ParticleSceneRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class SnowHatTemplateFragment : BaseTemplateRecordFragment() {

    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        val fromGallery = viewModel.pendingRecreate
        // The flag is cleared as soon as it is read, so it affects only one renderer creation.
        viewModel.pendingRecreate = false
        if (fromGallery) {
            return ParticleSceneRenderer(ctx, emptyList())
        }

        val rawPaths = viewModel.musicDataEvents.value?.imageList
        val imageSources = buildList<ImageSource> {
            rawPaths?.forEach { path ->
                when {
                    // The assets/ prefix is stripped, so "assets/snow/a.png" becomes
                    // Asset("snow/a.png"); a null path list leaves the list empty.
                    path.startsWith("assets/") -> add(Asset(path.removePrefix("assets/")))
                    path.startsWith("content://") -> add(ContentUriImageSource(path))
                    else -> add(FileImageSource(path))
                }
            }
        }.ifEmpty { emptyList() }

        return ParticleSceneRenderer(ctx, imageSources)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        setViewMode(0)

        val typeface = requireContext().loadAssetTypeface(
            viewModel.fontFileName.value,
            "bricolage_grotesque_bold.ttf"
        )
        glSurfaceView.queueEvent {
            DispatchRunnable3(this@SnowHatTemplateFragment, typeface, 11).run()
        }
    }
}
