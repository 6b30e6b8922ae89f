/*
 * Writes the fragment's new and old price labels from a billing product. The phases come in as an
 * untyped list and are cast, and the old price is derived from the product's first offer phase.
 * Nothing is written while the fragment is not attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

class ProductPriceUpdate2_3 (
    private val productDetails: ProductDetails,
    private val phases: @JvmSuppressWildcards List<*>,
    private val fragment: IAPSecondOpenFragment
) {

    fun update() {
        val fragment = fragment
        if (fragment.isAdded) {

            //newPriceText: trial / non-trial
            val safePhases = phases as List<ProductDetails.PricingPhase>

            // safePhases is an unchecked cast, so a non-PricingPhase element is only detected, as
            // a ClassCastException, when it is read here.
            var newPriceText = if (safePhases.size > 1) {
                val freePhase = safePhases[0]
                val paidPhase = safePhases.firstOrNull { it.billingCycleCount == 0 }
                freePhase.formattedPrice to paidPhase?.formattedPrice
            } else {
                null to safePhases[0].formattedPrice
            }.let { (first, second) ->
                Log.d("okokokokokok","$second $first")
                // A non-null first wins, so several phases show the first phase's text.
                first ?: second
            }

            //Update
            fragment.binding.newPriceText.text = newPriceText

            //oldPriceText
            val fullPrice = productDetails.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val currencyCode = fullPrice?.priceCurrencyCode ?: ""
            // For example, 2,990,000 micros is 2.99, divided by 0.30 about 9.9667, formatted as
            // 9.97 for USD. With no subscription offer it is 0.
            val priceValue = (fullPrice?.priceAmountMicros ?: 0L) / 1_000_000.0 / 0.30
            val oldPriceText = fragment.formatPrice(priceValue, currencyCode)

            fragment.binding.oldPriceText.text = oldPriceText
        }
    }
}
