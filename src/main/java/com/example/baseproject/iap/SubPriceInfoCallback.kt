/*
 * Turns a product-details query result into two display prices for a subscription. The first is
 * the base plan's recurring price. The second is the given offer's price, included only when the
 * user is eligible for that offer. Only the first product is read, and both strings are handed on
 * the Main dispatcher to notifySubPriceInfo along with the callback.
 */
package com.example.baseproject.iap

import android.util.Log

import app.core.PurchaseCallback3

import com.android.billingclient.api.ProductDetails

import core.BillingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubPriceInfoCallback(
    billingManager: BillingManager,
    private val offerId: String?,
    private val isEligibleForOffer: Boolean,
    private val basePlanId: Pair<String?, String?>,
    private val callback: PurchaseCallback3
) :
    (MutableList<ProductDetails>) -> Unit {

    override fun invoke(productDetailsList: MutableList<ProductDetails>) {
        // An empty result is only logged, and the callback is never called.
        if (productDetailsList.isEmpty()) {
            Log.i(
                BillingManager::class.java.simpleName, "getSubPriceInfo: productDetailsList is empty"
            )
            return
        }

        val product = productDetailsList[0]

        // Products without subscription offer details, such as one-time products, also return
        // without calling the callback.
        val offerDetailsList =
            product.subscriptionOfferDetails ?: return // Return if no subscription offer details

        // Step 1: Extract base plan pricing
        val basePlanPricingPhases =
            offerDetailsList.find { it.basePlanId == basePlanId.first && it.offerId == null }?.pricingPhases?.pricingPhaseList
                ?: offerDetailsList.firstOrNull()?.pricingPhases?.pricingPhaseList

        // The phases come from the entry with the matching base plan id and no offer id, or
        // otherwise from the first entry. The phase with billingCycleCount 0, the open-ended
        // recurring one, supplies the price, with the last phase as a fallback and "" when there
        // are no phases. For example, [trial ×1, $4.99 ×0] gives $4.99.
        val basePlanFormattedPrice = basePlanPricingPhases?.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
            ?: basePlanPricingPhases?.lastOrNull()?.formattedPrice
            ?: ""

        // Step 2: Extract free trial offer
        val freeTrialOfferPhases =
            if (offerId != null && isEligibleForOffer) {
                // The offer must match offerId and contain a phase with a positive cycle count;
                // the first such phase is the one reported. For example, [$0.99 ×3, $4.99 ×0]
                // gives $0.99. The offer price is null when offerId is null, the user is
                // ineligible, or no entry matches.
                offerDetailsList.find { it.offerId == offerId && it.pricingPhases.pricingPhaseList.any { phase -> phase.billingCycleCount > 0 } }?.pricingPhases?.pricingPhaseList
            } else {
                null
            }

        val freeTrialFormattedPrice =
            freeTrialOfferPhases?.firstOrNull { it.billingCycleCount > 0 }?.formattedPrice

        Log.d(
            "BillingMgr",
            "getSubPriceInfo: com.hand.control.weekly | isEligible=$isEligibleForOffer | offer=$freeTrialFormattedPrice | base=$basePlanFormattedPrice"
        )

        // Step 3: Deliver values via callback
        CoroutineScope(Dispatchers.Main).launch {
            // The offer price may be null and the base price may be empty, so the receiver handles
            // both cases.
            notifySubPriceInfo(
                callback,
                freeTrialFormattedPrice,
                basePlanFormattedPrice
            )
        }
    }
}
