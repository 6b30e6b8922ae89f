/*
 * Forwards a product's details and pricing phases to the paywall fragment's setupPrices on the
 * main dispatcher. Billing code invokes it as a callback, and it picks a branch by a fixed result
 * type and launches one coroutine per call.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Works wherever a (ProductDetails, List<PricingPhase>) -> Unit callback is expected, and holds a
 * reference to the fragment for as long as this object lives.
 */
class ProductPriceLauncher(private val iapFragment: IAPThirdWallFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // The requested result type decides how the price is read; here it is the whole list of phases
        val resultType: KClass<*> = List::class
        // resultType is List::class, so the String, Long and PricingPhase checks don't match, and
        // the branch comparing List's class to itself runs, passing the phase list unchanged.
        when {
            resultType == String::class -> {
                val phases = pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    iapFragment.setupPrices(productDetails, phases)
                }
            }
            resultType == Long::class -> {
                val phases = pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    iapFragment.setupPrices(productDetails, phases)
                }
            }
            resultType == ProductDetails.PricingPhase::class -> {
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    iapFragment.setupPrices(productDetails, phases)
                }
            }
            List::class.java == List::class.java -> {
                // Each call launches a new coroutine on Dispatchers.Main, so setupPrices runs on
                // the main thread even when the callback arrives on another thread.
                CoroutineScope(Dispatchers.Main).launch {
                    iapFragment.setupPrices(productDetails, pricingPhases)
                }
            }
            else -> {
                val phases = pricingPhases[0] as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    iapFragment.setupPrices(productDetails, phases)
                }
            }
        }
    }
}
