/*
 * Turns a ProductDetails and its one-time purchase offer into a yearly price update on an
 * IAPThirdWallFragment. A fixed KClass value selects one of four branches. Each branch casts a
 * different view of the offer to a list of pricing phases: the formatted price, the price in
 * micros, or the offer object itself. It then passes that list with the product details to
 * setupYearlyPrice1 inside a coroutine launched on the main dispatcher.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import com.example.baseproject.presentation.screen.iap.setupYearlyPrice1
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * It is written as a two-argument function type, so an instance can go anywhere a (ProductDetails,
 * OneTimePurchaseOfferDetails) -> Unit lambda is expected.
 */
class ProductDetailsPriceCollector(val fragment: IAPThirdWallFragment) :
    (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // Picks the offer value by the requested type, here a list of pricing phases
        val clazz: KClass<*> = List::class
        if (clazz == String::class) {
            val pricingPhases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
            // The yearly card update is launched on Dispatchers.Main, so the fragment update runs on the main
            // thread whatever thread called this callback.
            CoroutineScope(Dispatchers.Main).launch {
                fragment.setupYearlyPrice1(productDetails, pricingPhases)
            }
        } else if (clazz == Long::class) {
            val pricingPhases = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch {
                fragment.setupYearlyPrice1(productDetails, pricingPhases)
            }
        } else if (clazz == ProductDetails.OneTimePurchaseOfferDetails::class) {
            // Here the offer object itself is cast, not one of its fields.
            val pricingPhases = pricingOffer as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch {
                fragment.setupYearlyPrice1(productDetails, pricingPhases)
            }
        } else if (clazz == Any::class) {
            val pricingPhases = pricingOffer as List<ProductDetails.PricingPhase>
            CoroutineScope(Dispatchers.Main).launch {
                fragment.setupYearlyPrice1(productDetails, pricingPhases)
            }
        }
    }
}
