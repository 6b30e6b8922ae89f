/*
 * Runs one click of a DialogIssue, chosen by index. Indexes 0 to 6 pass the matching issue icon
 * and the number 1 to 7 to selectIssue. Index 7 swaps the dialog for DialogOtherIssue. Any other
 * index logs one analytics event per entry in dialog.selected and then swaps to DialogRateThank.
 * Each swap happens only while the dialog is attached and its fragment manager has not saved
 * state, since a fragment transaction after state save throws.
 */
package app.core

import com.example.baseproject.presentation.dialog.DialogIssue
import com.example.baseproject.presentation.dialog.DialogOtherIssue
import com.example.baseproject.presentation.dialog.DialogRateThank
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

class DialogIssueAction(private val dialog: DialogIssue, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> dialog.selectIssue(dialog.binding.ivIssue1, 1)
            1 -> dialog.selectIssue(dialog.binding.ivIssue2, 2)
            2 -> dialog.selectIssue(dialog.binding.ivIssue3, 3)
            3 -> dialog.selectIssue(dialog.binding.ivIssue4, 4)
            4 -> dialog.selectIssue(dialog.binding.ivIssue5, 5)
            5 -> dialog.selectIssue(dialog.binding.ivIssue6, 6)
            6 -> dialog.selectIssue(dialog.binding.ivIssue7, 7)
            7 -> {
                if (dialog.isAdded && !dialog.parentFragmentManager.isStateSaved) {
                    dialog.dismiss()
                    DialogOtherIssue().show(dialog.parentFragmentManager, "dialog_other_issue")
                }
            }

            else -> {
                // With nothing selected, nothing is logged and the dialog stays open, because the
                // early return comes before the dismiss.
                if (dialog.selected.isNotEmpty()) {
                    for (i in dialog.selected) {
                        val reason = "dialog_rate_reason_$i"
                        try {
                            // getVersionName is called again for the length check and for the
                            // event name, so up to three lookups run for each entry.
                            val versionName = dialog.context?.let { getVersionName(it) }
                            // The version suffix is only added while the event name stays within 40 characters
                            if (versionName.isNullOrEmpty()
                                || (reason + "_" + (dialog.context?.let { getVersionName(it) })).length > 40
                            ) {
                                FirebaseAnalyticManager.getInstance().logEvent(reason)
                            } else {
                                // Example: reason "dialog_rate_reason_3" has 20 characters, so the
                                // underscore and version fit for versions of up to 19 characters;
                                // "1.2.3" gives "dialog_rate_reason_3_1.2.3", 26 characters.
                                val eventName = reason + "_" + (dialog.context?.let { getVersionName(it) })
                                FirebaseAnalyticManager.getInstance().logEvent(eventName)
                            }
                        } catch (e: Exception) {
                            // Any exception from the version lookup or from logging falls back to
                            // one plain reason event, so each selected entry still gets an event
                            // attempt.
                            e.printStackTrace()
                            FirebaseAnalyticManager.getInstance().logEvent(reason)
                        }
                    }
                } else return
                if (dialog.isAdded && !dialog.parentFragmentManager.isStateSaved) {
                    dialog.dismiss()
                    DialogRateThank().show(dialog.parentFragmentManager, "dialog_rate_thank")
                }
            }
        }
    }
}
