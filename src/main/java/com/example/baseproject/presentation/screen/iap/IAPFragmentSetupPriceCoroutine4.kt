/*
 * Renders the weekly subscription price and its note in IAPFragment from a list of pricing phases.
 * The intro price comes from the first phase and the recurring price from the phase with
 * billingCycleCount 0. A stored has_bought_weekly_before flag or a single-phase list suppresses
 * the intro price, so one price is shown and the note is hidden. Otherwise the note formats the
 * recurring price into a string resource.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.PreferenceHelper

class IAPFragmentSetupPriceCoroutine4(
    private val productDetails: ProductDetails,
    private val phases: MutableList<ProductDetails.PricingPhase>,
    private val fragment: IAPFragment
) {

    fun updatePrice() {
        // Chỉ cập nhật UI nếu fragment đang hoạt động
        if (fragment.isAdded) {

            var originalPrice = phases.getOrNull(0)?.formattedPrice
            // With [$0.99 for 1 cycle, $4.99 with 0 cycles], the price shows $0.99 and the note is
            // built from $4.99.
            var discountedPrice = phases.find { it.billingCycleCount == 0 }?.formattedPrice

            if (phases.size > 1) {
                Log.d("giá offer", originalPrice.toString())
            } else {
                originalPrice = null
                discountedPrice = phases[0].formattedPrice
            }

            val preferenceHelper = PreferenceHelper.getInstance()
            var hasBoughtWeeklyBefore = false
            try {
                val preferences = preferenceHelper.preferences
                if (preferences != null) {
                    // Defaults to false when the key is absent, and a null preferences object or a
                    // thrown exception also leaves it false.
                    hasBoughtWeeklyBefore = preferences.getBoolean("has_bought_weekly_before", false)
                }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }

            // Returning buyers only see the regular price
            if (hasBoughtWeeklyBefore) {
                originalPrice = null
            }

            // Cập nhật UI
            if (originalPrice == null) {
                fragment.binding.priceWeekly.price.text = discountedPrice ?: ""
                fragment.binding.priceWeekly.note.text = ""
                // The text is emptied before hiding so the note holds no leftover offer text.
                fragment.binding.priceWeekly.note.hide()
            } else {
                fragment.binding.priceWeekly.price.text = originalPrice
                fragment.binding.priceWeekly.note.show()
                fragment.binding.priceWeekly.note.text = try {
                    fragment.getString(R.string.unlock_text_then_main, discountedPrice ?: "")
                } catch (e: Exception) {
                    fragment.getString(R.string.unlock_text_then_fallback, discountedPrice ?: "")
                }

            }


        }
    }

}
