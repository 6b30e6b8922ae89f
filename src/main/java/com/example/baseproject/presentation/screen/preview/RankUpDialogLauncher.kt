/*
 * Grants experience points once per result screen and shows a rank-up dialog. All of this work
 * runs only while the fragment's view lifecycle is at least RESUMED. The fragment's
 * hasShownRankDialog flag and the "DialogRankUp" tag in the child fragment manager together stop
 * the award and the dialog from repeating.
 */
package com.example.baseproject.presentation.screen.preview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import app.core.ExpCalculator
import com.example.baseproject.presentation.dialog.DialogRankUp
import com.sdk.android_xcore.utils.PreferenceHelper

internal class RankUpDialogLauncher(private val fragment: ResultFragment) {

    suspend fun run() {
        // Suspends until the view lifecycle reaches RESUMED, then runs the block synchronously in
        // that state.
        fragment.viewLifecycleOwner.lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
            if (!fragment.hasShownRankDialog) {
                // If a dialog is already attached under this tag, the code only sets the flag, so
                // no experience is granted a second time.
                if (fragment.childFragmentManager.findFragmentByTag("DialogRankUp") != null) {
                    fragment.hasShownRankDialog = true
                } else {
                    val tmp = fragment.resultViewModel.musicDataEvents.value
                    // With no music data, nothing is awarded and the flag stays false, so a later
                    // call can still try.
                    if (tmp != null) {
                        val title = tmp.category
                        // The category picks the award: "Anime" gives 60, "Magic" gives 45, and
                        // anything else gives 35. For example, a stored total of 100 with category
                        // Anime saves 160.
                        val localExp = when (title) {
                            "Magic" -> 45
                            "Anime" -> 60
                            else -> 35
                        }
                        val oldTotal = ExpCalculator.getTotalExp()
                        val newTotal = ExpCalculator.getTotalExp() + localExp
                        // The new total is saved and posted to sizeLevel before the context check,
                        // so the award stands even when the dialog cannot be shown.
                        PreferenceHelper.getInstance().setValue("USER_TOTAL_EXP", newTotal)
                        fragment.mainViewModel.sizeLevel.postValue(newTotal)
                        fragment.hasShownRankDialog = true
                        if (fragment.context != null) {
                            val dlg = DialogRankUp()
                            dlg.previousRank = localExp
                            dlg.previousPoints = oldTotal
                            dlg.points = newTotal
                            dlg.callback = {}
                            dlg.show(fragment.childFragmentManager, "DialogRankUp")
                        }
                    }
                }
            }
        }
    }
}
