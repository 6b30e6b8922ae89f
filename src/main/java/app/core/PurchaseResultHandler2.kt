/*
 * Scans a list of purchases and records the best-ranked product on the fragment. Mode 0 ranks the
 * subscriptions yearly 3, submonth 2, weekly 1; any other mode ranks only lifetime, at 4.
 * fragment.retryCount holds the best rank so far and is only ever raised here; productId follows
 * the purchase that raised it.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment

class PurchaseResultHandler2(
    private val fragment: IAPThirdWallFragment,
    private val mode: Int
) : Function1<List<Purchase>, Unit> {
    override fun invoke(purchases: List<Purchase>) {
        when(mode) {
            0 -> {
                if (purchases.isNotEmpty()) {
                    purchases.forEach { purchase ->
                        val rank = when {
                            purchase.products.contains("com.hand.control.yearly") -> 3
                            purchase.products.contains("com.hand.control.submonth") -> 2
                            purchase.products.contains("com.hand.control.weekly") -> 1
                            else -> 0
                        }
                        // Strictly greater, so on a tie the earlier purchase is kept, and rank 0
                        // never changes anything.
                        if (fragment.retryCount < rank) {
                            fragment.retryCount = rank
                            // Stores the purchase's first product id, which need not be the
                            // product that matched.
                            fragment.productId = purchase.products[0]
                        }
                    }
                }
            }
            else -> {
                if (purchases.isNotEmpty()) {
                    purchases.forEach { purchase ->
                        val rank = when {
                            purchase.products.contains("com.hand.control.lifetime") -> 4
                            else -> 0
                        }
                        if (fragment.retryCount < rank) {
                            fragment.retryCount = rank
                            fragment.productId = purchase.products[0]
                        }
                    }
                }
            }
        }
    }
}
