/*
 * Shows an offer's price in the yearly price view, using the first pricing phase's formatted
 * price.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

suspend fun IAPFragment.iapPriceUpdate5_5(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>, context: IAPFragment) {
    // Does nothing unless the fragment passed as context is attached.
    if (context.isAdded) {
            // pricingPhases must not be empty, because both branches read index 0.
            val originalPrice: String?
            val discountPrice: String?

            if (pricingPhases.size > 1) {
                originalPrice = pricingPhases[0].formattedPrice
                // This is the first phase with billingCycleCount 0. For example, [intro,
                // recurring(0)] yields the recurring price, and it is null if there is no such
                // phase.
                discountPrice = pricingPhases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
            } else {
                originalPrice = pricingPhases[0].formattedPrice
                discountPrice = null
            }

            // Shows the first phase's price, falling back to the recurring phase's price
            context.binding?.priceYearly?.tvPrice?.text = originalPrice ?: discountPrice
    }
}
