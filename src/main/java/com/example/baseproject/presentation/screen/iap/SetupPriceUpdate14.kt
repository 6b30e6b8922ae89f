/*
 * Fills the weekly price views of an IAPThirdWallFragment from a subscription's pricing phases,
 * showing an intro price and then the recurring price.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding

private fun SetupPriceUpdate14(
    productDetails: ProductDetails,
    subscriptionOfferDetails: MutableList<ProductDetails.PricingPhase>,
    fragment: IAPThirdWallFragment
) {
    // getString needs an attached fragment, so nothing is updated once it is detached.
    if(fragment.isAdded){
        val formattedPrice = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails[0].formattedPrice
        } else {
            null
        }
        // With two or more phases, the price after the intro is the phase with billingCycleCount
        // 0, which recurs indefinitely. For example, ["$0.99" ×1, "$4.99" ×0] shows "$0.99" and
        // then "$4.99". An empty list throws at index 0.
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
