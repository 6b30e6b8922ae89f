/*
 * Runs one action of the secret-sale paywall, chosen by kind each time it is invoked. Kinds 0 to 8
 * pass a fixed line of text to the fragment's logMessage. Every other kind, negative ones
 * included, starts the weekly-sale purchase.
 */
package app.core

import com.example.baseproject.presentation.screen.iap.IAPSecretSaleFragment
import core.BillingManager

/**
 * The secret-sale paywall's actions: kinds 0 to 8 show a message, any other kind buys the weekly
 * sale plan.
 */
class RetryAction(val fragment: IAPSecretSaleFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.logMessage("We will strive for your satisfaction!")
            1 -> fragment.logMessage("Appreciate your patience. Thank you :)")
            2 -> fragment.logMessage("Thank you for your patience. Much appreciated :)")
            3 -> fragment.logMessage("VIP User - VIP Product")
            4 -> fragment.logMessage("Be a savvy user")
            5 -> fragment.logMessage("Mind fueling my day with a coffee? Appreciate it!")
            6 -> fragment.logMessage("Mind a coffee boost? Thanks a ton!")
            7 -> fragment.logMessage("Could you support me with a coffee? Thanks!")
            8 -> fragment.logMessage("Today is a beautiful day, but I'm short on cash for a coffee.")
            else -> {
                // Without an attached activity no purchase can start, so the call ends quietly and
                // the fragment hears nothing.
                val activity = fragment.activity ?: return
                BillingManager.instance.purchase(activity, IapProducts.weeklySale, fragment.pendingSku, PurchaseCallback3(fragment, 9))
            }
        }
    }
}
