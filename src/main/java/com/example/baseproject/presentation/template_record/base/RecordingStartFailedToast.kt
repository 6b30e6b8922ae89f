/*
 * Shows a short toast with the start failure's message, but only while the fragment's binding
 * exists.
 */
package com.example.baseproject.presentation.template_record.base

import android.widget.Toast

class RecordingStartFailedToast(
    private val fragment: BaseTemplateRecordFragment,
    private val error: Exception
) {
    fun run() {
        if (fragment._binding != null) {
            // requireContext throws if the fragment has no context; that and any toast error are
            // swallowed.
            try {
                Toast.makeText(
                    fragment.requireContext(),
                    "Failed: ${error.message}",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (ex: Exception) {
                // Ignore toast errors
            }
        }
    }
}
