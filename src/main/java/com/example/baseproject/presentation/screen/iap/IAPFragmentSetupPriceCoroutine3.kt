/*
 * Shows a subscription price in IAPFragment's priceWeekly views, built from the given pricing
 * phases. The first phase's price serves as the introductory price and the phase with
 * billingCycleCount 0 as the recurring price. The introductory price is discarded for single-phase
 * lists and for users with the has_bought_weekly_before flag. That leaves only the recurring
 * price, with the note hidden.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.PreferenceHelper

class IAPFragmentSetupPriceCoroutine3(
    private val productDetails: ProductDetails,
    private val pricingPhases: MutableList<ProductDetails.PricingPhase>,
    private val fragment: IAPFragment
) {

    fun updatePrice() {
        // Skips the whole update while detached, where Fragment.getString would throw.
        if (fragment.isAdded) {
            var originalPrice =
                pricingPhases.getOrNull(0)?.formattedPrice
            // This is null when no phase has billingCycleCount 0, and the views then get an empty
            // string in its place.
            var discountedPrice = pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice

            if (pricingPhases.size > 1) {
                Log.d( "giá offer", originalPrice.toString())
            } else {
                originalPrice = null
                // With one phase, e.g. [$4.99], the price text becomes $4.99 and the note is
                // hidden.
                discountedPrice = pricingPhases[0].formattedPrice
            }

            val preferenceHelper = PreferenceHelper.getInstance()
            var hasBoughtWeeklyBefore = false
            try {
                val preferences = preferenceHelper.preferences
                if (preferences != null) {
                    hasBoughtWeeklyBefore = preferences.getBoolean("has_bought_weekly_before", false)
                }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }

            // Returning buyers only see the regular price
            if (hasBoughtWeeklyBefore) {
                // Clearing this routes the returning buyer into the single-price branch below.
                originalPrice = null
            }

            if (originalPrice == null) {
                fragment.binding.priceWeekly.price.text = discountedPrice ?: ""
                fragment.binding.priceWeekly.note.text = ""
                fragment.binding.priceWeekly.note.hide()
            } else {
                fragment.binding.priceWeekly.price.text = originalPrice
                fragment.binding.priceWeekly.note.show()
                fragment.binding.priceWeekly.note.text = try {
                    fragment.getString(
                        R.string.unlock_text_then_main,
                        discountedPrice ?: ""
                    )
                } catch (e: Exception) {
                    fragment.getString(
                        R.string.unlock_text_then_fallback,
                        discountedPrice ?: ""
                    )
                }
            }

        }
    }

}
