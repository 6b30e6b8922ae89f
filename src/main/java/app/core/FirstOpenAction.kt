package app.core

import com.example.baseproject.R
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment
import core.BillingManager

/**
 * The first-open paywall's actions, as on the other paywalls: kinds 0 to 8 show a message, 9
 * closes to home (the screen opens from the intro, with nothing under it), any other kind buys
 * the weekly plan.
 */
class FirstOpenAction(val fragment: IAPFirstOpenFragment, val kind: Int) : () -> Unit {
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
            9 -> fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
            else -> {
                val activity = fragment.activity ?: return
                BillingManager.instance.purchase(activity, IapProducts.weekly, fragment.source, PurchaseCallback3(fragment, 5))
            }
        }
    }
}
