/*
 * Receives product details and their pricing phases as a two-argument function value and forwards
 * them to the month-plan purchase fragment. The chosen branch starts a coroutine on the main
 * dispatcher, so updatePriceText runs on the main thread.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the function type directly, so an instance can be passed wherever a (ProductDetails,
 * List<PricingPhase>) -> Unit is expected.
 */
class UpdateMonthPriceCallback(
    val fragment: IapUpdateMonthFragment
) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // Requested result type of the price lookup
        val type: KClass<*> = List::class
        // type is fixed to List::class, so the first three conditions fail and the fourth, which
        // compares List::class.java with itself, is taken; pricingPhases then reach the fragment
        // unchanged.
        when {
            type == String::class -> {
                val phases = pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceText(productDetails, phases)
                }
            }
            type == Long::class -> {
                val phases = pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceText(productDetails, phases)
                }
            }
            type == ProductDetails.PricingPhase::class -> {
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceText(productDetails, phases)
                }
            }
            List::class.java == List::class.java -> {
                // A new CoroutineScope is created on each call; launching on Dispatchers.Main
                // moves the fragment update onto the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceText(productDetails, pricingPhases)
                }
            }
            else -> {
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceText(productDetails, phases)
                }
            }
        }
    }
}
