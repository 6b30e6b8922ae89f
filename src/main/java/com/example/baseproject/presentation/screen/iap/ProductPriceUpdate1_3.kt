/*
 * Sets the new and old price texts on the fragment from a billing product. The new text is taken
 * from the passed pricing phases, the old one from the first phase of the product's first
 * subscription offer. Nothing happens unless the fragment is attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

class ProductPriceUpdate1_3 (
    private val productDetails: ProductDetails,
    private val phases: List<ProductDetails.PricingPhase>,
    private val fragment: IAPSecondOpenFragment
) {

    fun update() {
        val fragment = fragment
        if (fragment.isAdded) {

            //newPriceText: trial / non-trial
            var newPriceText = if (phases.size > 1) {
                val freePhase = phases[0]
                val paidPhase = phases.firstOrNull { it.billingCycleCount == 0 }
                freePhase.formattedPrice to paidPhase?.formattedPrice
            } else {
                null to phases[0].formattedPrice
            }.let { (first, second) ->
                Log.d("okokokokokok","$second $first")
                // first takes priority when non-null, so several phases show the first phase's
                // text, and the billingCycleCount 0 phase serves only as fallback.
                first ?: second
            }

            //Update
            fragment.binding.newPriceText.text = newPriceText

            //oldPriceText
            val fullPrice = productDetails.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val currencyCode = fullPrice?.priceCurrencyCode ?: ""
            // For example, 3,000,000 micros is 3.0, and dividing by 0.30 gives 10.0, formatted as
            // 10.00 for USD. Without a subscription offer the amount is 0.
            val priceValue = (fullPrice?.priceAmountMicros ?: 0L) / 1_000_000.0 / 0.30
            val oldPriceText = fragment.formatPrice(priceValue, currencyCode)

            fragment.binding.oldPriceText.text = oldPriceText
        }
    }
}
