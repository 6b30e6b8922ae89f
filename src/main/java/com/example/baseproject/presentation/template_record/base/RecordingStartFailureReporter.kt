/*
 * Reports a recording-start error on the main thread through the fragment's view lifecycle scope,
 * doing nothing when the fragment has no attached view.
 */
package com.example.baseproject.presentation.template_record.base

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordingStartFailureReporter(
    private val fragment: BaseTemplateRecordFragment
) {
    fun onRecordingStartFailed(error: Exception) {
        // viewLifecycleOwner throws when the fragment has no view, so the null-view check must
        // come before it.
        if (!fragment.isAdded || fragment.isDetached || fragment.view == null) return

        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            fragment.notifyRecordingStartFailed(error)
        }
    }
}
