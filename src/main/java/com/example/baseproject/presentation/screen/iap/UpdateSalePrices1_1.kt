/*
 * Fills the sale screen's new and old price labels from a subscription's pricing phases, returning
 * early if the fragment is no longer added.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails

internal fun IAPSecretSaleFragment.updateSalePrices(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
    if (!this.isAdded) {
        return
    }
    
    // pricingPhases must be non-empty. With an intro phase at $0.99 followed by a recurring phase
    // (billingCycleCount 0) at $4.99, the new price shows "$0.99". A single phase shows its price
    // as the main price.
    val (introPrice, mainPrice) = when {
        pricingPhases.size > 1 -> {
            val intro = pricingPhases[0].formattedPrice
            val main = pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
            Pair(intro, main)
        }
        else -> Pair(null, pricingPhases[0].formattedPrice)
    }
    
    Log.d("okokokokokok", "$mainPrice $introPrice")


    this.binding.newPriceText.text = introPrice ?: mainPrice
    
    // Get currency code
    val firstOffer = productDetails.subscriptionOfferDetails?.firstOrNull()
    val firstPrice = firstOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
    val currencyCode = firstPrice?.priceCurrencyCode ?: ""
    
    // Old price is shown as twice the first phase price
    val amountMicros = firstPrice?.priceAmountMicros ?: 0L
    val priceDouble = amountMicros.toDouble() / 1_000_000.0
    // Dividing by 0.5 doubles the price, for example 4,990,000 micros gives 4.99 and then 9.98.
    val oldPriceValue = priceDouble / 0.5
    
    this.binding.oldPriceText.text = this.formatPrice(oldPriceValue, currencyCode)
}
