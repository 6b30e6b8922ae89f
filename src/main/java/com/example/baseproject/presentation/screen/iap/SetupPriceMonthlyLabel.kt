/*
 * Fills the monthly price label of an IAPFragment from Play Billing pricing phases, and returns
 * early if the fragment is not added.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

fun setupPriceMonthlyLabel(
    productDetails: ProductDetails,
    pricingPhases: List<ProductDetails.PricingPhase>,
    fragment: IAPFragment
) {
    if (!fragment.isAdded) return
    val hasInfiniteOffer: String?
    val noInfiniteOffer: String?

    if (pricingPhases.size > 1) {
        hasInfiniteOffer = pricingPhases[0].formattedPrice
        noInfiniteOffer = pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice

    } else {
        noInfiniteOffer = pricingPhases[0].formattedPrice
        hasInfiniteOffer = null
    }


    // The offer price wins over the regular one; nothing is set when binding is null.
    fragment.binding?.priceMonthly?.tvPrice?.setText(hasInfiniteOffer ?: noInfiniteOffer)

}
