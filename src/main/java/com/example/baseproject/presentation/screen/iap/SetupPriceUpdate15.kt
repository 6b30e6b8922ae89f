/*
 * Writes a subscription's intro price and recurring price into the weekly price section of an
 * IAPThirdWallFragment, but only while the fragment is added.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding

private fun SetupPriceUpdate15(
    productDetails: ProductDetails,
    subscriptionOfferDetails: MutableList<ProductDetails.PricingPhase>,
    fragment: IAPThirdWallFragment
) {
    if(fragment.isAdded)
    {
        // A single phase has no intro, so this stays null and tvPrice falls back to priceAfter.
        val formattedPrice = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails[0].formattedPrice
        } else {
            null
        }
        // Picks the phase with billingCycleCount 0. If no such phase exists, priceAfter is null
        // and the description is formatted with an empty string.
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
