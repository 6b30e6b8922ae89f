/*
 * Binds a fresh Surface from the preview TextureView to the fragment's player and sets the shared
 * surfaceReady flag. It then starts initView6Task for any file already available. When the texture
 * is destroyed, it clears the flag, detaches the surface from the player and releases it.
 */
package com.example.baseproject.presentation.screen.preview

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PreviewSurfaceListener(private val fragment: ResultFragment,private val surfaceReady:Ref.BooleanRef):TextureView.SurfaceTextureListener{
    private var surface: Surface? = null
    override fun onSurfaceTextureAvailable(
        st: SurfaceTexture, w: Int, h: Int
    ) {
        // A surface still held from an earlier callback is released before being replaced.
        this.surface?.release()
        val surface = Surface(st)
        this.surface = surface
        fragment.player?.setVideoSurface(surface)
        surfaceReady.element = true

        // The view model's saved file takes precedence over fragment.savedFile. With neither set,
        // no task is launched.
        val pendingFile = fragment.resultViewModel.savedFileState.value ?: fragment.savedFile ?: return
        fragment.lifecycleScope.launch { initView6Task(fragment, pendingFile) }
    }

    override fun onSurfaceTextureSizeChanged(
        st: SurfaceTexture,
        w: Int,
        h: Int
    ) {
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        surfaceReady.element = false
        surface?.let {
            fragment.player?.clearVideoSurface(it)
            it.release()
        }
        surface = null
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

}
