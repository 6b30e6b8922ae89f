/*
 * Sets the fragment's new and old price texts from a billing product. An untyped phase list is
 * cast before use, and the old price comes from the first phase of the product's first offer. The
 * update is skipped when the fragment is not attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

class ProductPriceUpdate2_4 (
    private val productDetails: ProductDetails,
    private val phases: @JvmSuppressWildcards List<*>,
    private val fragment: IAPSecondOpenFragment
) {

    fun update() {
        val fragment = fragment
        if (fragment.isAdded) {

            //newPriceText: trial / non-trial
            val safePhases = phases as List<ProductDetails.PricingPhase>

            // The cast into safePhases is unchecked, so a wrong element type only throws
            // ClassCastException when an element is read below.
            var newPriceText = if (safePhases.size > 1) {
                val freePhase = safePhases[0]
                val paidPhase = safePhases.firstOrNull { it.billingCycleCount == 0 }
                freePhase.formattedPrice to paidPhase?.formattedPrice
            } else {
                null to safePhases[0].formattedPrice
            }.let { (first, second) ->
                Log.d("okokokokokok","$second $first")
                // With several phases, first is non-null and is chosen, so the first phase's text
                // is shown.
                first ?: second
            }

            //Update
            fragment.binding.newPriceText.text = newPriceText

            //oldPriceText
            val fullPrice = productDetails.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val currencyCode = fullPrice?.priceCurrencyCode ?: ""
            // For example, 1,500,000 micros is 1.5, which over 0.30 is 5.0, formatted as 5.00 for
            // USD. A product without an offer gives 0.
            val priceValue = (fullPrice?.priceAmountMicros ?: 0L) / 1_000_000.0 / 0.30
            val oldPriceText = fragment.formatPrice(priceValue, currencyCode)

            fragment.binding.oldPriceText.text = oldPriceText
        }
    }
}
