package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPSecondOpenFragment

/**
 * Keeps the highest-ranked owned plan on the second-open paywall: kind 0 looks for the lifetime
 * product (4), any other kind ranks the subscriptions (yearly 3, submonth 2, weekly 1).
 */
class ProductQueryListener(private val fragment: IAPSecondOpenFragment, private val kind: Int) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
        for (purchase in purchases) {
            val tier = when {
                kind == 0 -> if (purchase.products.contains("com.hand.control.lifetime")) 4 else 0
                purchase.products.contains("com.hand.control.yearly") -> 3
                purchase.products.contains("com.hand.control.submonth") -> 2
                purchase.products.contains("com.hand.control.weekly") -> 1
                else -> 0
            }
            if (fragment.retryCount < tier) {
                fragment.retryCount = tier
                fragment.productSku = purchase.products[0]
            }
        }
    }
}
