package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

internal fun IAPThirdWallFragment.setupMonthlyPrice3(
    productDetails: ProductDetails?,
    pricingPhases: List<ProductDetails.PricingPhase>
) {
    // When the fragment is not attached, return early and leave the price label's current text
    // unchanged.
    if (!isAdded) {return}

    // The first phase's price is shown; the recurring phase's price is the fallback
    val lowestPriceAmount: String?
    val introductoryPriceAmount: String?
    if (pricingPhases.size > 1) {
        lowestPriceAmount = pricingPhases[0].formattedPrice

        // Recurring phase (billing cycle count 0)
        introductoryPriceAmount = pricingPhases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
    } else {
        // Index 0 is read here too, so callers must pass at least one phase; an empty list throws
        // IndexOutOfBoundsException.
        lowestPriceAmount = pricingPhases[0].formattedPrice
        introductoryPriceAmount = null
    }

    binding?.monthlyPriceBinding?.tvPrice?.text = lowestPriceAmount ?: introductoryPriceAmount
}
