/*
 * Runs one action of the monthly upgrade paywall, chosen by kind. Kind 2 starts billing for the
 * selected plan, kinds 0 and 3 to 10 log a fixed message, and any other kind shows the
 * interstitial ad.
 */
package app.core

import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import core.BillingManager

/**
 * The monthly upgrade paywall's actions, numbered as the main paywall's: 2 buys the selected plan,
 * 11 leaves, the other kinds show a message.
 */
class FragmentTaskAction(val fragment: IapUpdateMonthFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.logMessage("We will strive for your satisfaction!")
            2 -> {
                // MONTHLY maps to the monthly product pair, and every other plan type buys the
                // yearly one.
                val plan = if (fragment.selectedPlan == IapUpdateMonthFragment.PlanType.MONTHLY) IapProducts.monthly else IapProducts.yearly
                val activity = fragment.activity ?: return
                // The callback's kind 8 gets the plan pair, so its events can name the product.
                BillingManager.instance.purchase(activity, plan, fragment.selectedProductId, IapPurchaseCallback(fragment, plan, 8))
            }
            // Kinds 3 and 4 are the actions IapPurchaseCallback puts at index 0 when it refills
            // this paywall's stacks.
            3 -> fragment.logMessage("Appreciate your patience. Thank you :)")
            4 -> fragment.logMessage("Thank you for your patience. Much appreciated :)")
            5 -> fragment.logMessage("VIP User - VIP Product")
            6 -> fragment.logMessage("Be a savvy user")
            7 -> fragment.logMessage("Mind fueling my day with a coffee? Appreciate it!")
            8 -> fragment.logMessage("Mind a coffee boost? Thanks a ton!")
            9 -> fragment.logMessage("Could you support me with a coffee? Thanks!")
            10 -> fragment.logMessage("Today is a beautiful day, but I'm short on cash for a coffee.")
            else -> fragment.showInterAd()
        }
    }
}
