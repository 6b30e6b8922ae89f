/*
 * Fills the fragment's new price label from the supplied pricing phases and its struck-through old
 * price label from the product's first offer phase. The update is skipped entirely when the
 * fragment is not attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

class ProductPriceUpdate1_2 (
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
                // With more than one phase, first is the first phase's text and is chosen whenever
                // non-null; the phase with billingCycleCount 0 is only used otherwise.
                first ?: second
            }

            //Update
            fragment.binding.newPriceText.text = newPriceText

            //oldPriceText
            val fullPrice = productDetails.subscriptionOfferDetails
                ?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            val currencyCode = fullPrice?.priceCurrencyCode ?: ""
            // Micros are turned into units and divided by 0.30. For example, 1,500,000 micros is
            // 1.5, then 5.0, formatted as 5.00 in USD. A missing offer gives 0.
            val priceValue = (fullPrice?.priceAmountMicros ?: 0L) / 1_000_000.0 / 0.30
            val oldPriceText = fragment.formatPrice(priceValue, currencyCode)

            fragment.binding.oldPriceText.text = oldPriceText
        }
    }
}
