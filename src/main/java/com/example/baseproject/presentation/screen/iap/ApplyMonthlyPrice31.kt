/*
 * Writes one monthly price into the fragment's monthly price label. When there are several pricing
 * phases it uses the first phase's price, and otherwise the sole phase's price.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

suspend fun IAPThirdWallFragment.applyMonthlyPrice31(
    productDetails: ProductDetails,
    pricingPhases: List<ProductDetails.PricingPhase>
) {
    // bind vào FragmentIapThirdWallBinding
    if (!isAdded) return

    // a billing cycle count of 0 marks the recurring phase
    val (freeTrialPrice, regularPrice) = if (pricingPhases.size > 1) {
        pricingPhases[0].formattedPrice to
                pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
    } else {
        // An empty list throws here, because index 0 is read unconditionally.
        null to pricingPhases[0].formattedPrice
    }




    binding?.monthlyPriceBinding?.let {
        it.tvPrice.text = freeTrialPrice ?: regularPrice
    }

}
