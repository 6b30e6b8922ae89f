/*
 * Turns a list of pricing phases into the headline and description text of the weekly price
 * section of IAPThirdWallFragment.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding

private fun SetupPriceUpdate23(
    productDetails: ProductDetails,
    subscriptionOfferDetails: MutableList<ProductDetails.PricingPhase>,
    fragment: IAPThirdWallFragment
){
    // The isAdded check guards getString, which fails on a detached fragment.
    if(fragment.isAdded)
    {
        // The first phase is treated as the intro only when more phases follow. Otherwise this is
        // null.
        val formattedPrice = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails[0].formattedPrice
        } else {
            null
        }
        // The recurring price is the first phase with billingCycleCount 0. With exactly one phase,
        // it is that phase. An empty list throws.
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
