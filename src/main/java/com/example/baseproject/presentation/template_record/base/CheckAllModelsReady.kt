package com.example.baseproject.presentation.template_record.base

import android.view.View
import app.core.logTaggedObjectDebug
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun BaseTemplateRecordFragment.checkAllModelsReady() {
    val scope = CoroutineScope(coroutineContext)
    // Chờ trước khi kiểm tra GL Surface có bị kẹt không
    delay(1500L)

    // Read the binding again after the delay, since the view may have been destroyed while
    // waiting.
    val currentBinding = _binding
    if (currentBinding == null || currentBinding.loadingGlSurface.visibility != View.VISIBLE) {
        return
    }

    if (isGlSurfaceReady) {
        return
    }

    scope.logTaggedObjectDebug(logTag, "GL Surface bị kẹt. Tiến hành Surface Recreation Kickstart!")
    // Ẩn rồi hiện lại GL Surface để tạo lại Surface
    (_binding ?: return).glSurfaceView.let { oldTextureView ->
        wrappedRenderer?.enabled = false
        // Setting GONE and then VISIBLE makes the SurfaceView drop and recreate its surface. The
        // renderer is disabled first.
        oldTextureView.visibility = View.GONE
        delay(150L)
        oldTextureView.visibility = View.VISIBLE
    }

    // Chờ OpenGLSurface ngâm mình
    delay(1200L)
    // If the surface is still not ready, mark it ready anyway so the loading UI cannot stay stuck.
    if (!isGlSurfaceReady) {
        scope.logTaggedObjectDebug(logTag, "Surface recreation thất bại, ép buộc hiện UI.")
        isGlSurfaceReady = true
        hideLoading()
    }
}
