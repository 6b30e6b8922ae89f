/*
 * Shows the rate dialog once the fragment's view is resumed. It skips the dialog when one tagged
 * "rate_dialog" is already attached, and reports each show to RateDialogTracker.
 */
package com.example.baseproject.presentation.screen.preview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import app.core.RateDialogTracker
import com.example.baseproject.presentation.dialog.DialogRate

internal class RateDialogLauncher(private val fragment: ResultFragment) {

    suspend fun run() {
        fragment.viewLifecycleOwner.lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
            if (fragment.childFragmentManager.findFragmentByTag("rate_dialog") == null) {
                DialogRate().show(fragment.childFragmentManager, "rate_dialog")
                RateDialogTracker.onShown()
            }
        }
    }
}
