/*
 * Picks the pricing phases for the first subscription product in a billing query result and passes
 * that product and the phases to the callback. PairFactory turns the manager's product config and
 * the product id into the expected base plan and offer ids, which steer the choice between a
 * configured offer and a base plan.
 */
package app.core

import android.util.Log
import com.android.billingclient.api.ProductDetails
import core.BillingManager

class SubscriptionOfferSelector(
    private val billingMgr: BillingManager,
    private val productId: String,
    private val checkEligibility: Boolean,
    private val callback: (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit
) : (List<ProductDetails>) -> Unit {
    override fun invoke(productDetailsList: List<ProductDetails>) {
        // An empty result is logged and the callback is not invoked.
        if (productDetailsList.isEmpty()) {
            Log.i(
                billingMgr.javaClass.simpleName,
                "getSingleSUBSDetails: productDetailsList is empty"
            )
            return
        }

        // Determine expected basePlanId/offerId from config
        val (expectedBasePlanId, expectedOfferId) = PairFactory.create(
            billingMgr.productConfig,
            productId
        )

        // Only the first product is considered; further entries are ignored.
        val subDetails = productDetailsList[0]
        // Returns without calling the callback when the product has no subscription offers.
        val allOffers = subDetails.subscriptionOfferDetails ?: return

        // Try to find an offer that matches configured basePlan/offer
        var matchedOffer = if (expectedOfferId != null && checkEligibility) {
            // An exact base plan and offer match wins; otherwise any offer with the expected offer
            // id, whatever its base plan. With no expected offer id or eligibility check off, no
            // offer is matched.
            allOffers.firstOrNull { it.basePlanId == expectedBasePlanId && it.offerId == expectedOfferId }
                ?: allOffers.firstOrNull { it.offerId == expectedOfferId }
        } else null

        // Base plan without an offer id, else the first offer
        val baseOffer = allOffers.firstOrNull { it.basePlanId == expectedBasePlanId && it.offerId == null }
            ?: allOffers.firstOrNull()

        // Use the matched offer only if one of its phases has billingCycleCount > 0
        val matchedPricingPhases = matchedOffer?.pricingPhases?.pricingPhaseList
        // E.g. a matched offer whose only phase has billingCycleCount 0 is dropped and the base
        // plan's phases are used instead.
        val chosenPricingPhases =
            if (matchedPricingPhases != null && matchedPricingPhases.any { phase ->
                    phase.billingCycleCount > 0
                }) {
                matchedOffer!!.pricingPhases.pricingPhaseList
            } else {
                baseOffer?.pricingPhases?.pricingPhaseList
                    ?: allOffers[0].pricingPhases.pricingPhaseList
            }

        Log.d(
            "BillingMgr",
            "getSubProductDetails: $productId | isEligible=$checkEligibility | phases=${chosenPricingPhases.size}"
        )
        callback(productDetailsList[0], chosenPricingPhases)
    }
}
