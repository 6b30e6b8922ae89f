/*
 * Adapts a billing callback that receives a product and its one-time offer into a price update on
 * an IAPFragment. invoke picks which offer value to use by matching a fixed class value in a when,
 * casts that value to a list of pricing phases, and hands it with the product to the fragment's
 * iapPriceUpdate5_2 extension. The update is launched on the main dispatcher, so it runs after
 * invoke returns rather than inside it.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.iapPriceUpdate5_2
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements Function2, so an instance can be passed wherever a (ProductDetails,
 * OneTimePurchaseOfferDetails) -> Unit callback is expected; the fragment is held for the
 * handler's whole lifetime.
 */
class IapSetupPriceHandler(
    private val fragment: IAPFragment
) : Function2<com.android.billingclient.api.ProductDetails, com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails, kotlin.Unit> {
    override fun invoke(
        productDetails: com.android.billingclient.api.ProductDetails,
        pricingOffer: com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
    ) {
        // The requested result type is List<PricingPhase>; the offer value is picked by comparing classes
        val resultClass: KClass<*> = List::class
        // Branches are tested in order by KClass equality, and only the first matching branch
        // runs.
        when (resultClass) {
            String::class -> {
                val phases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // A fresh scope is created for each call and the launched job is not kept, so
                // nothing here cancels it.
                CoroutineScope(Dispatchers.Main).launch {
                    // The fragment is passed both as the receiver and as the context argument.
                    fragment.iapPriceUpdate5_2(
                        productDetails = productDetails,
                        pricingPhases = phases,
                        context = fragment
                    )
                }
            }
            Long::class -> {
                val phases = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.iapPriceUpdate5_2(
                        productDetails = productDetails,
                        pricingPhases = phases,
                        context = fragment
                    )
                }
            }
            com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val phases = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.iapPriceUpdate5_2(
                        productDetails = productDetails,
                        pricingPhases = phases,
                        context = fragment
                    )
                }
            }
            Any::class -> {
                val phases = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.iapPriceUpdate5_2(
                        productDetails = productDetails,
                        pricingPhases = phases,
                        context = fragment
                    )
                }
            }
        }
    }
}
