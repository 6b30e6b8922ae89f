/*
 * Runs as a no-argument callback: each call launches a main-thread coroutine in the fragment's
 * lifecycleScope and hands that coroutine's scope to GlSurfaceReadyCallback.
 */
package com.example.baseproject.presentation.template_record.base

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BaseTemplateRecordFragmentActionClick(
    private val fragment: BaseTemplateRecordFragment
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            GlSurfaceReadyCallback(fragment).run(this)
        }
    }
}
