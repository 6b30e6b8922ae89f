/*
 * Turns an offer's pricing phases into the dialog's two price texts. The first phase becomes the
 * headline price, and the recurring phase fills the "then" line. It returns early if the dialog is
 * no longer added.
 */
package com.example.baseproject.presentation.dialog

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import java.util.IllegalFormatException

internal fun DialogRemoveAds.setupPrice1_3(
    productDetails: ProductDetails,
    offerPricingPhases: List<ProductDetails.PricingPhase>
) {
    if (!isAdded) return
    var price = ""
    var priceThen = ""
    // With only one phase there is no introductory price, so the headline gets "" and the sole
    // phase's price goes to the "then" line.
    if (offerPricingPhases.size > 1) {
        price = offerPricingPhases[0].formattedPrice
        priceThen = offerPricingPhases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice ?: ""
    } else {
        priceThen = offerPricingPhases[0].formattedPrice
    }
    setUnlockText(price)
    binding.tvThenAfterPrice.text = try {
        getString(R.string.unlock_text_then, priceThen)
    } catch (e: IllegalFormatException) {
        getString(R.string.unlock_text_then_fallback, priceThen)
    }
}
