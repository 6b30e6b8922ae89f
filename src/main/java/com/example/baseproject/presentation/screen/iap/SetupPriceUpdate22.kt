/*
 * Shows a subscription's first-phase price and its recurring-phase price in the weekly price views
 * of IAPThirdWallFragment when it is attached.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding

private fun SetupPriceUpdate22(
    productDetails: ProductDetails,
    subscriptionOfferDetails: MutableList<ProductDetails.PricingPhase>,
    fragment: IAPThirdWallFragment
) {
    if(fragment.isAdded)
    {
        // For example, phases ["Free" ×1, "$2.99" ×0] give the headline "Free" and then "$2.99". A
        // single phase gives null here, so its own price is shown instead.
        val formattedPrice = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails[0].formattedPrice
        } else {
            null
        }
        // billingCycleCount 0 marks the phase that repeats with no end.
        val priceAfter = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails.firstOrNull {
                it.billingCycleCount == 0
            }?.formattedPrice
        } else {
            subscriptionOfferDetails[0].formattedPrice
        }
        Log.d("okokokokokok","$priceAfter $formattedPrice")
        (fragment.binding as FragmentIapThirdWallBinding?)?.weeklyPriceBinding?.tvPrice?.text = formattedPrice ?: priceAfter
        (fragment.binding as FragmentIapThirdWallBinding?)?.weeklyPriceBinding?.tvPriceDes?.text = fragment.getString(R.string.unlock_text_then_main,priceAfter ?: "")
    }
}
