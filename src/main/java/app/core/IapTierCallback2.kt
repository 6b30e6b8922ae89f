package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPFragment

/**
 * Keeps the highest-ranked owned plan on the main paywall, as the other paywalls' tier callbacks
 * do: kind 0 ranks the subscriptions (yearly 3, submonth 2, weekly 1), any other kind the lifetime
 * product (4). The plan's product id is the one a purchase replaces.
 */
class IapTierCallback2(private val fragment: IAPFragment, private val kind: Int) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
        for (purchase in purchases) {
            val tier = when {
                kind != 0 -> if (purchase.products.contains("com.hand.control.lifetime")) 4 else 0
                purchase.products.contains("com.hand.control.yearly") -> 3
                purchase.products.contains("com.hand.control.submonth") -> 2
                purchase.products.contains("com.hand.control.weekly") -> 1
                else -> 0
            }
            if (fragment.pendingPlanIndex < tier) {
                fragment.pendingPlanIndex = tier
                fragment.screenSource = purchase.products[0]
            }
        }
    }
}
