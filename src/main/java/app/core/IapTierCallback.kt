/*
 * Raises the fragment's purchase tier to the best tier found in a purchase list and stores that
 * purchase's first product id. Kind 0 scores the subscription products and any other kind scores
 * only the lifetime product, so both kinds can run on one fragment and the tier only ever climbs.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment

/**
 * Purchase list callback that records the highest purchased tier on the fragment.
 * `kind == 0` ranks the subscription products (weekly < submonth < yearly);
 * any other kind only looks for the lifetime product.
 */
class IapTierCallback(
    private val fragment: IAPSpecialReturnOfferFragment,
    private val kind: Int
) : Function1<List<Purchase>, Unit> {
    override fun invoke(purchases: List<Purchase>) {
        when (kind) {
            0 -> {
                if (purchases.isEmpty()) return
                purchases.forEach { purchase ->
                    val productIds = purchase.products
                    // Checks run from the highest tier down, so a purchase that lists both yearly
                    // and weekly scores 3.
                    val tier = when {
                        productIds.contains("com.hand.control.yearly") -> 3
                        productIds.contains("com.hand.control.submonth") -> 2
                        productIds.contains("com.hand.control.weekly") -> 1
                        else -> 0
                    }
                    // The comparison is strict, so a later purchase with an equal tier keeps the
                    // earlier product id, and a purchase scoring 0 never changes anything.
                    if (fragment.purchasedTier < tier) {
                        fragment.purchasedTier = tier
                        fragment.productId = purchase.products[0]
                    }
                }
            }
            else -> {
                if (purchases.isEmpty()) return
                purchases.forEach { purchase ->
                    val tier = if (purchase.products.contains("com.hand.control.lifetime")) 4 else 0
                    if (fragment.purchasedTier < tier) {
                        fragment.purchasedTier = tier
                        fragment.productId = purchase.products[0]
                    }
                }
            }
        }
    }
}
