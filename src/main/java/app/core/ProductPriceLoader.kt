/*
 * Acts as a callback that receives product details with their pricing phases and passes them to
 * the fragment's updatePrices on the main thread. Because valueClass is List, the phase list goes
 * through unchanged, including when it is empty.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductPriceLoader(
    private val fragment: IapUpdateMonthFragment
) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        val valueClass: KClass<*> = List::class
        // Picks the value to pass on by the requested value type, here a list of pricing phases.
        val value: List<ProductDetails.PricingPhase> = when {
            valueClass == String::class ->
                pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>
            valueClass == Long::class ->
                pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>
            valueClass == ProductDetails.PricingPhase::class ->
                pricingPhases[0] as List<ProductDetails.PricingPhase>
            // This branch returns pricingPhases without indexing, so an empty list does not throw
            // here.
            List::class.java == List::class.java -> pricingPhases
            else -> pricingPhases[0] as List<ProductDetails.PricingPhase>
        }
        // Each call starts a new scope that nothing here cancels, so the update runs after invoke
        // returns.
        CoroutineScope(Dispatchers.Main).launch {
            fragment.updatePrices(productDetails, value)
        }
    }
}
