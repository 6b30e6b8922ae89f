/*
 * Sets the weekly price row of an IAPFragment from billing pricing phases. The first of several
 * phases is treated as the introductory price, and the first phase with billingCycleCount 0 is
 * treated as the recurring price. A stored purchase flag then decides whether the introductory
 * price plus an explanatory line is shown, or just the recurring price.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.utils.PreferenceHelper

class PriceSetupLambda21(
    private val productDetails: ProductDetails,
    private val phases: List<ProductDetails.PricingPhase>,
    private val fragment: IAPFragment
) : Runnable {
    override fun run() {
        // Returns early once the fragment is no longer added, because getString and binding access
        // rely on it.
        if (!fragment.isAdded) return
        // Weekly plan logic
        var weeklyOfferPrice: String? = null
        // Example: [0.99 with one cycle, 4.99 recurring with count 0] gives 0.99 to display and
        // 4.99 for the follow-up line.
        val weeklyFormattedPrice = if (phases.size > 1) {
            val offer = phases[0].formattedPrice
            val real = phases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
            Log.d("giá offer", offer.toString())
            weeklyOfferPrice = real
            offer
        } else {
            // A lone phase is taken as the recurring price, so no introductory price exists; an
            // empty list would throw here.
            val real = phases[0].formattedPrice
            weeklyOfferPrice = real
            null
        }
        var hasBoughtWeeklyBefore = false
        try {
            val preferences = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                // Defaults to false on a null store or an exception, which favours showing the
                // introductory price.
                hasBoughtWeeklyBefore = preferences.getBoolean("has_bought_weekly_before", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: " + e.message)
        }
        // The introductory offer is only shown to users who never bought the weekly plan
        val priceToShow = if (!hasBoughtWeeklyBefore) weeklyFormattedPrice else null
        if (priceToShow != null) {
            fragment.binding.priceWeekly.priceText.setText(priceToShow)
            fragment.binding.priceWeekly.unlockText.show()
            try {
                fragment.binding.priceWeekly.unlockText.text = fragment.getString(com.example.baseproject.R.string.unlock_text_then_main, weeklyOfferPrice ?: "")
            } catch (e: Exception) {
                // Used only if formatting the main string throws; a null recurring price becomes
                // "".
                fragment.binding.priceWeekly.unlockText.text = fragment.getString(com.example.baseproject.R.string.unlock_text_then_fallback, weeklyOfferPrice ?: "")
            }
        } else {
            fragment.binding.priceWeekly.priceText.setText(weeklyOfferPrice ?: "")
            fragment.binding.priceWeekly.unlockText.setText("")
            fragment.binding.priceWeekly.unlockText.hide()
        }
    }
}
