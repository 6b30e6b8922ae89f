package com.example.baseproject.presentation.screen.preview

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PreviewSurfaceListener(private val fragment: ResultFragment,private val surfaceReady:Ref.BooleanRef):TextureView.SurfaceTextureListener{
    override fun onSurfaceTextureAvailable(
        st: SurfaceTexture, w: Int, h: Int
    ) {
        val surface = Surface(st)
        // With no player yet, no surface is attached, but surfaceReady is still set to true.
        fragment.player?.setVideoSurface(surface)
        surfaceReady.element = true

        // The view model's file is preferred, then the fragment's. With neither, nothing starts
        // here.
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
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

}
