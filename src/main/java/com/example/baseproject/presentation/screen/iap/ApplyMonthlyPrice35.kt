/*
 * Derives trial and regular prices from the pricing phases and shows one of them in the monthly
 * price text view of an attached fragment.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

suspend fun IAPThirdWallFragment.applyMonthlyPrice35(
    productDetails: ProductDetails,
    pricingPhases: List<ProductDetails.PricingPhase>
) {

    if (!isAdded) return

    // a billing cycle count of 0 marks the recurring phase
    val (freeTrialPrice, regularPrice) = if (pricingPhases.size > 1) {
        // The first phase is taken as the trial whenever several phases exist.
        pricingPhases[0].formattedPrice to
                pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
    } else {
        null to pricingPhases[0].formattedPrice
    }


    binding?.monthlyPriceBinding?.let {
        it.tvPrice.text = freeTrialPrice ?: regularPrice
    }

}
