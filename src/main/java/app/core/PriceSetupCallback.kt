/*
 * Passes a product's details and pricing phases to the fragment's showPrice inside a new coroutine
 * on the main dispatcher. invoke returns at once, and showPrice runs later on the main thread
 * whichever thread invoke was called on.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPSecretSaleFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class PriceSetupCallback(val fragment: IAPSecretSaleFragment) :
    (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {

    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // Picks the price value by the requested type; the requested type is the whole list of phases
        val requestedType: KClass<*> = List::class
        if (requestedType == String::class) {
            val phases = pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch { fragment.showPrice(productDetails, phases) }
        } else if (requestedType == Long::class) {
            val phases = pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch { fragment.showPrice(productDetails, phases) }
        } else if (requestedType == ProductDetails.PricingPhase::class) {
            val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch { fragment.showPrice(productDetails, phases) }
        } else if (List::class.java == List::class.java) {
            // This path never indexes the list, so an empty phase list reaches showPrice as it is.
            CoroutineScope(Dispatchers.Main).launch { fragment.showPrice(productDetails, pricingPhases) }
        } else {
            val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch { fragment.showPrice(productDetails, phases) }
        }
    }
}
