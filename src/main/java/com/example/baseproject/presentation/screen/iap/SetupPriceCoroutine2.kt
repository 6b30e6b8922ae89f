/*
 * Chooses a display price from subscription pricing phases and shows it on the fragment's yearly
 * price view, doing nothing while the fragment is detached.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

@Suppress("DEPRECATION")
class SetupPriceCoroutine2(
    private val productDetails: ProductDetails,
    private val prices: List<ProductDetails.PricingPhase>,
    private val fragment: IAPThirdWallFragment
) {
    fun execute() {
        if (!fragment.isAdded) return
        // Example: phases [trial, recurring] show the trial phase's formatted price; a single
        // recurring phase gives null here, and its price comes from the lookup below.
        val freePrice = if (prices.size > 1) prices[0].formattedPrice else null
        val discountPrice =
            prices.find { it.billingCycleCount == 0 }?.formattedPrice
                ?: prices[0].formattedPrice
        // The first phase's price wins; the recurring phase's price is the fallback
        fragment.binding?.yearlyPriceBinding?.tvPrice?.text = freePrice ?: discountPrice
    }
}
