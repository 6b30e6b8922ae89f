/*
 * Shows the weekly price in an IAPFragment's priceWeekly card, offering the first pricing phase's
 * price unless a stored preference says a weekly plan was bought before. When the offer is shown,
 * the description line is filled with a formatted string carrying the regular price; otherwise the
 * description is cleared and hidden.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.PreferenceHelper

fun setupPriceWeeklyLabel(
    productDetails: ProductDetails,
    pricingPhases: List<ProductDetails.PricingPhase>,
    fragment: IAPFragment
) {
    if (!fragment.isAdded) return
    val hasInfiniteOffer: String?
    val noInfiniteOffer: String?

    if (pricingPhases.size > 1) {
        hasInfiniteOffer = pricingPhases[0].formattedPrice
        noInfiniteOffer = pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
        Log.d("giá offer", hasInfiniteOffer.toString())
    } else {
        noInfiniteOffer = pricingPhases[0].formattedPrice
        hasInfiniteOffer = null
    }
    // Read the stored flag; failures are logged and treated as "not bought"
    var hasBoughtBefore = false
    try {
        val preferences = PreferenceHelper.getInstance().preferences
        if (preferences != null) {
            hasBoughtBefore = preferences.getBoolean("has_bought_weekly_before", false)
        }
    } catch (e: Exception) {
        Log.e("PreferenceHelper", "Error: " + e.message)
    }

    // A stored true flag drops the offer, so the regular price is shown alone.
    val priceDisplay = if (!hasBoughtBefore) hasInfiniteOffer else null

    if (priceDisplay == null) {

        fragment.binding.priceWeekly.tvPrice.setText(noInfiniteOffer ?: "")
        fragment.binding.priceWeekly.tvPriceDes.setText("")
        fragment.binding.priceWeekly.tvPriceDes.hide()
    } else {
        fragment.binding.priceWeekly.tvPrice.setText(priceDisplay)
        fragment.binding.priceWeekly.tvPriceDes.show()
        fragment.binding.priceWeekly.tvPriceDes.setText(
            try {
                // If formatting with the main string throws, the fallback string is tried with the
                // same price argument.
                fragment.getString(R.string.unlock_text_then_main, noInfiniteOffer ?: "")
            } catch (e: Exception) {
                fragment.getString(R.string.unlock_text_then_fallback, noInfiniteOffer ?: "")
            }
        )
    }
}
