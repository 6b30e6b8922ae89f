/*
 * Picks one price from the pricing phases, preferring the first of several phases. It writes that
 * price into the yearly price text, not the monthly one, once the fragment is added.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails

private fun applyPhasePrice5x1(
    productDetails: ProductDetails,
    phases: List<ProductDetails.PricingPhase>,
    fragment: IAPFragment
) {
    if (!fragment.isAdded) return

    val formattedPriceIntro: String?
    val formattedPriceBase: String?

    if (phases.size > 1) {
        formattedPriceIntro = phases[0].formattedPrice
        val basePhase = phases.firstOrNull { it.billingCycleCount == 0 }
        formattedPriceBase = basePhase?.formattedPrice
    } else {
        formattedPriceBase = phases[0].formattedPrice
        formattedPriceIntro = null
    }

    // A single-phase list yields a null intro, so the elvis operator shows that phase's price,
    // e.g. "$29.99".
    fragment.binding?.let { binding ->
        binding.priceYearly.priceTxt.text = formattedPriceIntro ?: formattedPriceBase
    }
}
