/*
 * Each instance binds one kind to one dialog and does nothing until invoked, so it can be built
 * early and run later.
 */
package app.core

import com.example.baseproject.presentation.dialog.DialogRemoveAds
import core.BillingManager

/**
 * The remove-ads dialog's actions: kinds 0 to 8 show a message, 9 closes the dialog, any other
 * kind buys the weekly plan.
 */
class DialogRetryAction(val dialog: DialogRemoveAds, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> dialog.logEvent("We will strive for your satisfaction!")
            1 -> dialog.logEvent("Appreciate your patience. Thank you :)")
            2 -> dialog.logEvent("Thank you for your patience. Much appreciated :)")
            3 -> dialog.logEvent("VIP User - VIP Product")
            4 -> dialog.logEvent("Be a savvy user")
            5 -> dialog.logEvent("Mind fueling my day with a coffee? Appreciate it!")
            6 -> dialog.logEvent("Mind a coffee boost? Thanks a ton!")
            7 -> dialog.logEvent("Could you support me with a coffee? Thanks!")
            8 -> dialog.logEvent("Today is a beautiful day, but I'm short on cash for a coffee.")
            9 -> dialog.dismiss()
            else -> {
                // A dialog no longer attached to an activity makes no purchase; the call just
                // returns.
                val activity = dialog.activity ?: return
                // The purchase is tagged with the dialog's current text, and its result goes to
                // PurchaseCallback3 for this dialog, with kind 3.
                BillingManager.instance.purchase(activity, IapProducts.weekly, dialog.currentText, PurchaseCallback3(dialog, 3))
            }
        }
    }
}
