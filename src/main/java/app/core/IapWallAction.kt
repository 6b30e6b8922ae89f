package app.core

import com.example.baseproject.R
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import core.BillingManager

/**
 * The third-wall paywall's actions: kind 1 buys the selected plan (0 weekly, 1 monthly, else
 * yearly), 10 closes to home (the screen opens from the splash, with nothing under it), 11
 * selects the weekly plan; the other kinds show a message.
 */
class IapWallAction(val fragment: IAPThirdWallFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.logMessage("We will strive for your satisfaction!")
            1 -> {
                val plan = when (fragment.selectedIndex) {
                    0 -> IapProducts.weekly
                    1 -> IapProducts.monthly
                    else -> IapProducts.yearly
                }
                val activity = fragment.activity ?: return
                BillingManager.instance.purchase(activity, plan, fragment.productId, IapPurchaseCallback(fragment, plan, 7))
            }
            2 -> fragment.logMessage("Appreciate your patience. Thank you :)")
            3 -> fragment.logMessage("Thank you for your patience. Much appreciated :)")
            4 -> fragment.logMessage("VIP User - VIP Product")
            5 -> fragment.logMessage("Be a savvy user")
            6 -> fragment.logMessage("Mind fueling my day with a coffee? Appreciate it!")
            7 -> fragment.logMessage("Mind a coffee boost? Thanks a ton!")
            8 -> fragment.logMessage("Could you support me with a coffee? Thanks!")
            9 -> fragment.logMessage("Today is a beautiful day, but I'm short on cash for a coffee.")
            10 -> fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
            else -> {
                fragment.selectedIndex = 0
                fragment.updateSelectedPlan()
            }
        }
    }
}
