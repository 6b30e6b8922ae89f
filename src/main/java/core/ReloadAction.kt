/*
 * Maps a yearly-paywall action kind to one outcome when invoked: a fixed message, a purchase of
 * the yearly plan, or the interstitial ad.
 */
package core

import app.core.IapProducts
import app.core.PurchaseCallback3
import com.example.baseproject.presentation.screen.iap.IapUpdateYearFragment

/**
 * The yearly upgrade paywall's actions: kinds 0 to 8 show a message, 9 (close) and 11 (later)
 * leave, 10 buys the yearly plan.
 */
class ReloadAction(val fragment: IapUpdateYearFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Kinds 9 and 11, and any number outside 0 to 10, fall to the else branch and show the
        // interstitial ad.
        when (kind) {
            0 -> IapUpdateYearFragment.showMessage("We will strive for your satisfaction!")
            1 -> IapUpdateYearFragment.showMessage("Appreciate your patience. Thank you :)")
            2 -> IapUpdateYearFragment.showMessage("Thank you for your patience. Much appreciated :)")
            3 -> IapUpdateYearFragment.showMessage("VIP User - VIP Product")
            4 -> IapUpdateYearFragment.showMessage("Be a savvy user")
            5 -> IapUpdateYearFragment.showMessage("Mind fueling my day with a coffee? Appreciate it!")
            6 -> IapUpdateYearFragment.showMessage("Mind a coffee boost? Thanks a ton!")
            7 -> IapUpdateYearFragment.showMessage("Could you support me with a coffee? Thanks!")
            8 -> IapUpdateYearFragment.showMessage("Today is a beautiful day, but I'm short on cash for a coffee.")
            10 -> {
                // With no attached activity the purchase is skipped and nothing else happens.
                val activity = fragment.activity ?: return
                // The yearly product goes out together with the fragment's lastProductId. The
                // purchase result is handed to PurchaseCallback3 with kind 11.
                BillingManager.instance.purchase(activity, IapProducts.yearly, fragment.lastProductId, PurchaseCallback3(fragment, 11))
            }
            else -> fragment.showInterAd()
        }
    }
}
