/*
 * Derives the headline price and the "then" price from the pricing phases and puts both into the
 * weekly price views of IAPThirdWallFragment.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding

private fun SetupPriceUpdate21(
    productDetails: ProductDetails,
    subscriptionOfferDetails: MutableList<ProductDetails.PricingPhase>,
    fragment: IAPThirdWallFragment
){
    if(fragment.isAdded)
    {
        // With two or more phases, index 0 is shown as the intro price. A one-phase list yields
        // null here.
        val formattedPrice = if(subscriptionOfferDetails.size > 1){
            subscriptionOfferDetails[0].formattedPrice
        } else {
            null
        }
        // For one phase, that phase's price is used directly. An empty list therefore throws
        // IndexOutOfBoundsException.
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
