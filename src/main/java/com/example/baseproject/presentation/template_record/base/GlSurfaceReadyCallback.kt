/*
 * Handles the GL surface becoming ready, but only while the fragment is attached. It marks the
 * surface ready, hides loading when no models are pending and, on a first launch, sets the view
 * model's premiumFlag.
 */
package com.example.baseproject.presentation.template_record.base

import app.core.logTaggedObjectDebug
import kotlinx.coroutines.CoroutineScope

class GlSurfaceReadyCallback(private val fragment: BaseTemplateRecordFragment) {
    fun run(lifecycleScope: CoroutineScope) {
        val TAG = fragment.logTag
        lifecycleScope.logTaggedObjectDebug(
            TAG,
            "🔥 GlSurfaceReadyWrapper callback fired!"
        )
        if (fragment.isAdded && !fragment.isDetached) {
            // Repeat callbacks do nothing while isGlSurfaceReady stays true.
            if (!fragment.isGlSurfaceReady) {
                fragment.isGlSurfaceReady = true
                val pc = fragment.pendingModels.get()
                lifecycleScope.logTaggedObjectDebug(
                    TAG,
                    "-> isGlSurfaceReady = TRUE. pendingModels=$pc"
                )
                // Loading stays visible while any model is still pending; for example,
                // pendingModels=2 leaves it shown.
                if (fragment.pendingModels.get() == 0) {
                    fragment.hideLoading()
                }
                // The view model's ready flag (premiumFlag) is what the action list waits on.
                if (fragment.viewModel.isFirstLaunch) {
                    fragment.viewModel.premiumFlag.value = true
                }
            }
        }
    }
}
