/*
 * Passes a product's pricing phases to IAPThirdWallFragment.setupPriceForRecurringPayment on the
 * main thread. invoke picks a branch by comparing a fixed KClass against several types. Each
 * branch launches the fragment call in a new CoroutineScope on Dispatchers.Main, so the call runs
 * later on the main thread rather than inside invoke.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class ProductPriceCollector(
    val fragment: IAPThirdWallFragment
) : (ProductDetails, List<Any?>) -> Unit {

    override fun invoke(productDetails: ProductDetails, pricingPhases: List<Any?>) {
        // The requested result type is always a list of pricing phases.
        val resultType: KClass<*> = List::class
        // List::class and MutableList::class both map to java.util.List and compare equal. With
        // resultType fixed to List, the MutableList branch is the one taken, and it passes the
        // whole phase list on.
        when (resultType) {
            String::class -> {
                val phases = (pricingPhases[0] as ProductDetails.PricingPhase).formattedPrice as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    this@ProductPriceCollector.fragment.setupPriceForRecurringPayment(
                        productDetails,
                        phases
                    )
                }

            }

            Long::class -> {
                val phases = (pricingPhases[0] as ProductDetails.PricingPhase).priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    this@ProductPriceCollector.fragment.setupPriceForRecurringPayment(
                        productDetails,
                        phases
                    )
                }
            }

            ProductDetails.PricingPhase::class -> {
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    this@ProductPriceCollector.fragment.setupPriceForRecurringPayment(
                        productDetails,
                        phases
                    )
                }
            }

            MutableList::class -> {
                // The scope is created per call and is not stored, so nothing here cancels the
                // launched job. An empty pricingPhases list is passed through unchanged.
                CoroutineScope(Dispatchers.Main).launch {
                    this@ProductPriceCollector.fragment.setupPriceForRecurringPayment(
                        productDetails,
                        pricingPhases as List<ProductDetails.PricingPhase>
                    )
                }
            }

            else -> {
                // This branch needs the first element itself to be a list of phases. An empty
                // pricingPhases throws IndexOutOfBoundsException before anything is launched.
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    this@ProductPriceCollector.fragment.setupPriceForRecurringPayment(
                        productDetails,
                        phases
                    )
                }
            }
        }
    }

}
