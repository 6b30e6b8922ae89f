/*
 * Picks one display price from a list of subscription pricing phases and writes it to the yearly
 * price TextView of an IAPThirdWallFragment.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

@Suppress("DEPRECATION")
class SetupPriceCoroutine1(
    private val productDetails: ProductDetails,
    private val prices: List<ProductDetails.PricingPhase>,
    private val fragment: IAPThirdWallFragment) {
     fun execute() {
        if (!fragment.isAdded) return
        // A single-phase list yields null here, so the recurring-phase lookup below decides the
        // price.
        val freePrice = if (prices.size > 1) prices[0].formattedPrice else null
        // Needs a non-empty list; billingCycleCount 0 marks an indefinitely recurring phase.
        val discountPrice =
            prices.find { it.billingCycleCount == 0 }?.formattedPrice
                ?: prices[0].formattedPrice

        // The first phase's price wins; the recurring phase's price is the fallback
        fragment.binding?.yearlyPriceBinding?.tvPrice?.text = freePrice ?: discountPrice
    }
}
