/*
 * Turns a numeric action id into a click handler for the rating dialog, run in the dialog's scope
 * so it reads and writes the dialog's rating, binding and fragment state. Ids 2 to 5 pick one to
 * four stars, 1 submits, 0 cancels, and any other id picks five. Submit reads the stored rating,
 * so a star must be picked first.
 */
package app.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogIssue
import com.example.baseproject.presentation.dialog.DialogRate
import com.sdk.android_xcore.utils.PreferenceHelper

class RateDialogAction(
    private val dialog: DialogRate,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() = dialog.run {
        when (actionId) {
            // Each star id redraws the binding, then stores the count that submit checks; id 2
            // means one star, and this offset of one holds through id 5.
            2 -> {
                logRateEvent("dialog_rate_star_1_click")
                binding.setRating(1)
                rating = 1
            }

            3 -> {
                logRateEvent("dialog_rate_star_2_click")
                binding.setRating(2)
                rating = 2
            }

            4 -> {
                logRateEvent("dialog_rate_star_3_click")
                binding.setRating(3)
                rating = 3
            }

            5 -> {
                logRateEvent("dialog_rate_star_4_click")
                binding.setRating(4)
                rating = 4
            }

            1 -> {
                if (rating == 0) {
                    Toast.makeText(
                        context,
                        getString(R.string.please_select_rating),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Ratings 1 to 3 open the issue dialog, but only while attached and before the
                    // parent saves state, avoiding a state-loss exception.
                    if (rating <= 3) {
                        logRateEvent("dialog_rate_submit_${rating}_star")
                        if (isAdded && !parentFragmentManager.isStateSaved) {
                            dismiss()
                            DialogIssue().show(parentFragmentManager, "dialog_issue")
                        }
                    } else {
                        logRateEvent("dialog_rate_submit_${rating}_star")
                        // The flag is stored before the store link opens, so it stays set even
                        // when the activity is null and the code returns early without dismissing.
                        PreferenceHelper.getInstance().setValue("RATE_STOP_FOREVER", true)
                        val packageName = activity?.packageName ?: return@run
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageName")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // Reached only when no app handles the market scheme.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                            )
                        }
                        if (isAdded && !isStateSaved) {
                            dismiss()
                        }
                    }
                }
            }

            0 -> {
                if (isAdded && !isStateSaved) {
                    logRateEvent("dialog_rate_cancel_click")
                    dismiss()
                }
            }

            else -> {
                // Any id outside 0 to 5, such as 6, lands here and selects five stars.
                logRateEvent("dialog_rate_star_5_click")
                binding.setRating(5)
                rating = 5
            }
        }
    }
}
