/*
 * Writes the fragment's new and old price labels from a billing product. The new price comes from
 * the given pricing phases, and the old one from the product's first offer phase. Nothing is
 * written while the fragment is not attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

class ProductPriceUpdate1_1 (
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
                // A non-null first wins, so with several phases the first phase's text shows and
                // the billingCycleCount 0 phase is just a fallback.
                first ?: second
            }

            //Update
            fragment.binding.newPriceText.text = newPriceText

            //oldPriceText
            val fullPrice = productDetails.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val currencyCode = fullPrice?.priceCurrencyCode ?: ""
            // For example, 2,990,000 micros is 2.99, which over 0.30 is about 9.9667 and is
            // formatted as 9.97 for USD. With no subscription offer the value is 0.
            val priceValue = (fullPrice?.priceAmountMicros ?: 0L) / 1_000_000.0 / 0.30
            val oldPriceText = fragment.formatPrice(priceValue, currencyCode)

            fragment.binding.oldPriceText.text = oldPriceText
        }
    }
}
