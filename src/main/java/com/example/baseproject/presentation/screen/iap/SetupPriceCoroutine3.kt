/*
 * Takes pricing phases from an untyped payload, then shows either the first phase's price or the
 * recurring phase's price on the fragment's yearly price view.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

@Suppress("UNCHECKED_CAST")
class SetupPriceCoroutine3(
    private val productDetails: ProductDetails,
    private val payload: Any?,
    private val fragment: IAPThirdWallFragment
){
     fun execute() {
        if (!fragment.isAdded) return
        // The payload must be a non-null List; any other type throws here, and element types go
        // unchecked because of erasure.
        val pricingPhase = payload as List<ProductDetails.PricingPhase>
        val freePrice = if (pricingPhase.size > 1) pricingPhase[0].formattedPrice else null
        // An empty list fails at index 0.
        val discountPrice =
            pricingPhase.find { it.billingCycleCount == 0 }?.formattedPrice
                ?: pricingPhase[0].formattedPrice
        // The first phase's price wins; the recurring phase's price is the fallback
        fragment.binding?.yearlyPriceBinding?.tvPrice?.text = freePrice ?: discountPrice

    }
}
