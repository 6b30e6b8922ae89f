/*
 * Fills the weekly price card from a subscription's pricing phases. run takes an introductory
 * price and a recurring price from the phases, and drops the introductory price for users whose
 * preferences record an earlier weekly purchase. It then writes into upperRef's binding either the
 * recurring price alone, or the introductory price plus a description naming the recurring price.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.CommonUtils2
import app.core.LogResultConsumer

class SetupPriceProductDetails(
    private val upperRef:IAPFragment,
    private val pricingPhases: List<ProductDetails.PricingPhase>,
    private val setupPriceAtomic: ProductDetails
) {
    fun run() {
        // Does nothing once the fragment is detached, since every UI write below goes through its
        // binding.
        if (upperRef.isAdded) {
            val firstPrice: String?
            val secondPrice: String?

            if (pricingPhases.size > 1) {
                firstPrice = pricingPhases[0].formattedPrice
                val finiteBillingCycleIndex = 0
                val finiteBillingPhase = pricingPhases.firstOrNull { it.billingCycleCount == finiteBillingCycleIndex }
                secondPrice = finiteBillingPhase?.formattedPrice
                LogResultConsumer.consume(Log.d("gi\u00e1 offer", firstPrice.toString()))
            } else {
                secondPrice = pricingPhases[0].formattedPrice
                firstPrice = null
            }
            var hasUserPurchasedBefore: Boolean
            try {
                // Missing preferences, or any error while reading them, count as never bought,
                // which keeps the offer visible.
                hasUserPurchasedBefore =
                    PreferenceHelper.getInstance().getPreferences()?.getBoolean("has_bought_weekly_before", false) ?: false
            } catch (e: Exception) {
                CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
                hasUserPurchasedBefore = false
            }
            // Update UI elements
            val price3Days = if (!hasUserPurchasedBefore) {
                firstPrice
            } else {
                null
            }


            with(upperRef.binding) {
                if (price3Days == null) {
                    priceWeekly.tvPrice.text = secondPrice ?: ""
                    priceWeekly.tvPriceDes.text = ""
                    priceWeekly.tvPriceDes.hide()
                } else {
                    priceWeekly.tvPrice.text = price3Days
                    priceWeekly.tvPriceDes.show()
                    // If building the main string throws, the fallback string gets the same
                    // recurring price. A missing recurring phase becomes an empty string.
                    priceWeekly.tvPriceDes.text = try {
                        upperRef.getString(R.string.unlock_text_then_main, secondPrice ?: "")
                    } catch (e: Exception) {
                        upperRef.getString(R.string.unlock_text_then_fallback, secondPrice ?: "")
                    }
                }
            }

        }
    }
}
