/*
 * Maps pricing phases to the two strings shown on the template screen, the intro price and the
 * recurring-price sentence, and pushes them to updatePriceText.
 */
package com.example.baseproject.presentation.screen.main.template

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R

// With several phases the first one is the intro price and the phase with billing cycle count 0 recurs
fun TemplateFragment.priceUpdate15(
    details: ProductDetails,
    phases: List<ProductDetails.PricingPhase>
) {
    // Skipped when detached, since getString would have no context to read resources from.
    if (isAdded) {
        val firstPayPrice: String?
        val recurringPrice: String?
        if (phases.size > 1) {
            firstPayPrice = phases[0].formattedPrice

            // firstOrNull picks the earliest count-0 phase; later count-0 phases are ignored.
            val finalRecurringPhase = phases.firstOrNull { it.billingCycleCount == 0 }
            recurringPrice = finalRecurringPhase?.formattedPrice
        } else {
            recurringPrice = phases[0].formattedPrice
            firstPayPrice = null
        }

        val finalPrice = recurringPrice ?: ""

        // The fallback resource gets the same finalPrice if this call throws.
        val newPrice = try {
            getString(R.string.unlock_text_then_bn, finalPrice)
        } catch (e: Exception) {
            getString(R.string.unlock_text_then_fallback, finalPrice)
        }
        updatePriceText(firstPayPrice ?: "", newPrice)
    }
}
