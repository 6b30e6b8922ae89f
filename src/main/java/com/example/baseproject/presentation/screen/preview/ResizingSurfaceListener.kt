/*
 * Binds a Surface from the TextureView to the fragment's player and sets the shared surfaceReady
 * flag. It reapplies applyTextureTransform(fill = true) when the surface appears and on every size
 * change. Only the view model's savedFileState triggers initView8Task. On destruction, the flag is
 * cleared and the surface is detached and released.
 */
package com.example.baseproject.presentation.screen.preview

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ResizingSurfaceListener(private val fragment: ResultFragment,private val surfaceReady:Ref.BooleanRef): TextureView.SurfaceTextureListener {
    private var surface: Surface? = null

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        val surface = Surface(st)
        this.surface = surface
        fragment.player?.setVideoSurface(surface)
        surfaceReady.element = true
        fragment.applyTextureTransform(fill = true)
        val pendingFile = fragment.resultViewModel.savedFileState.value ?: return
        fragment.lifecycleScope.launch { initView8Task(fragment, pendingFile) }
    }

    /**
     * Re-running the fill transform keeps the video fitted after the view is resized.
     */
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
        fragment.applyTextureTransform(fill = true)
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        // The flag goes false before the surface is cleared and released.
        surfaceReady.element = false
        surface?.let {
            fragment.player?.clearVideoSurface(it)
            it.release()
        }
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

}
