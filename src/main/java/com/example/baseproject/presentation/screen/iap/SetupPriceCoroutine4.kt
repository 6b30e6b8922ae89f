/*
 * Casts an untyped payload to pricing phases and writes the chosen formatted price to the
 * fragment's yearly price TextView while the fragment is attached.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

@Suppress("UNCHECKED_CAST")
class SetupPriceCoroutine4(
    private val productDetails: ProductDetails,
    private val payload: Any?,
    private val fragment: IAPThirdWallFragment
) {
     fun execute() {
        if (!fragment.isAdded) return
        // A null or non-List payload fails at this cast; a List of other elements fails only
        // later, when formattedPrice is read.
        val pricingPhase = payload as List<ProductDetails.PricingPhase>
        val freePrice = if (pricingPhase.size > 1) pricingPhase[0].formattedPrice else null
         // With exactly one phase, both the lookup and its fallback resolve to pricingPhase[0].
         val discountPrice =
             pricingPhase.find { it.billingCycleCount == 0 }?.formattedPrice
                 ?: pricingPhase[0].formattedPrice
         // The first phase's price wins; the recurring phase's price is the fallback
         fragment.binding?.yearlyPriceBinding?.tvPrice?.text = freePrice ?: discountPrice
    }
}
