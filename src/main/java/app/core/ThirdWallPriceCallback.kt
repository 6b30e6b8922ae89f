package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import com.example.baseproject.presentation.screen.iap.setupMonthlyPrice3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Receives a product's details with its one-time offer and hands them to the fragment's monthly card.
 */
class ThirdWallPriceCallback(private val fragment: IAPThirdWallFragment) : (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // Requested value type; only String, Long, OneTimePurchaseOfferDetails and Any are handled
        val targetClass: KClass<*> = List::class
        when (targetClass) {
            String::class -> {
                val p = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // A new coroutine on Dispatchers.Main makes the card update run on the main thread,
                // whichever thread invoked this callback.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.setupMonthlyPrice3(productDetails, p)
                }
            }
            Long::class -> {
                val p = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.setupMonthlyPrice3(productDetails, p)
                }
            }
            ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val p = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.setupMonthlyPrice3(productDetails, p)
                }
            }
            Any::class -> {
                val p = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.setupMonthlyPrice3(productDetails, p)
                }
            }
        }
    }
}
