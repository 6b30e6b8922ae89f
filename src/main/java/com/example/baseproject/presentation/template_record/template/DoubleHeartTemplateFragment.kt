package com.example.baseproject.presentation.template_record.template

import app.core.Asset
import app.core.ContentUriImageSource
import app.core.DelegatingRunnable
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.HeartParticleRenderer
import app.core.loadAssetTypeface
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

class DoubleHeartTemplateFragment : BaseTemplateRecordFragment() {
    override fun createRenderer(): GlRendererCallbacks? {
        val ctx = context ?: return null

        // Reading the flag also clears it, so a later recreate without a font change loads the
        // template images again.
        val isFontChanged = viewModel.pendingRecreate
        viewModel.pendingRecreate = false // Clear the flag

        if (isFontChanged) {
            // After a font change the renderer is rebuilt with no images. The last argument is 1
            // here and below.
            return HeartParticleRenderer(ctx, emptyList(), 1)
        }

        val template = viewModel.musicDataEvents.value
        val paths = template?.imageList?.map { source ->
            when {
                // "assets/a.png" becomes Asset("a.png"). Content URIs get a URI source, and
                // anything else is read as a file path.
                source.startsWith("assets/") -> Asset(source.removePrefix("assets/"))
                source.startsWith("content://") -> ContentUriImageSource(source)
                else -> FileImageSource(source)
            }
        }

        // A null template, a null list or an empty list all give an empty image list.
        val images = if (paths.isNullOrEmpty()) emptyList() else paths

        return HeartParticleRenderer(ctx, images, 1)
    }

    override fun FragmentTemplateRecordBinding.onBindingReady() {
        // 1. Cấu hình mode
        setViewMode(0)

        // 2. Cấu hình Font
        val context = requireContext()
        val fontTypeface = context.loadAssetTypeface(viewModel.fontFileName.value, "bricolage_grotesque_bold.ttf")
        // The font is loaded on the main thread, and the renderer takes it (with the template's
        // texts) on the GL thread; a renderer of another type is left as it is.
        glSurfaceView.queueEvent {
            DelegatingRunnable(this@DoubleHeartTemplateFragment, fontTypeface, 25).run()
        }
    }
}
