/*
 * Picks a price string from the cast pricing phases and writes it into the IAP fragment's yearly
 * price text, skipping the write when the fragment is not added.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope

internal class PriceDisplayCoroutine(
    private val productDetails: ProductDetails,
    private val pricingPhases: Any?,
    private val iapFragment: IAPFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val phases = this.pricingPhases as List<ProductDetails.PricingPhase>

        // Skipping the update here keeps the view untouched when the fragment has left its host
        // before the coroutine runs.
        if (this.iapFragment.isAdded) {
            val trailPrice: String?
            val standardPrice: String?

            if (phases.size > 1) {
                trailPrice = phases[0].formattedPrice
                // A billing cycle count of zero marks the phase that recurs without end, which is
                // the regular price after introductory phases.
                val standardPhase = phases.firstOrNull { it.billingCycleCount == 0 }
                standardPrice = standardPhase?.formattedPrice
            } else {
                trailPrice = null
                standardPrice = phases[0].formattedPrice
            }

            // Show the first phase's price; a single-phase offer shows its only price
            this.iapFragment.binding?.priceYearly?.priceText?.text = trailPrice ?: standardPrice
        }
    }
}
