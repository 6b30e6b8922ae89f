/*
 * Ranks each purchase in a billing result and keeps the highest rank on the offer fragment. Mode 0
 * ranks the yearly, monthly and weekly subscription products 3, 2 and 1. Any other mode ranks only
 * the lifetime product, as 4, and everything else ranks 0.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPOneTimeOfferFragment

class PurchaseResultHandler(
    private val fragment: IAPOneTimeOfferFragment,
    private val mode: Int,
) : (List<Purchase>) -> Unit {
    override fun invoke(
        purchases: List<Purchase>,
    ) {
        purchases.forEach { purchase ->
            // mode 0: các gói đăng ký, còn lại: gói trọn đời
            val currentBuyId = when (mode) {
                0 -> when {
                    "com.hand.control.yearly" in purchase.products -> 3
                    "com.hand.control.submonth" in purchase.products -> 2
                    "com.hand.control.weekly" in purchase.products -> 1
                    else -> 0
                }
                else -> when {
                    "com.hand.control.lifetime" in purchase.products -> 4
                    else -> 0
                }
            }
            // Only a higher rank replaces the stored one, so weekly followed by yearly leaves 3
            // and the yearly purchase's first product id.
            if (fragment.retryCount < currentBuyId) {
                fragment.retryCount = currentBuyId
                fragment.eventPrefix = purchase.products[0]
            }
        }
    }
}
