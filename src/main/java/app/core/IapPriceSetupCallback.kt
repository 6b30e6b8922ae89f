package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback taking a product and its one-time purchase offer. A matching branch casts a value to a
 * pricing-phase list and forwards it with the product to the weekly card (updatePriceWeekUI). Each launch uses a new
 * CoroutineScope on Dispatchers.Main, so the fragment is called on the main thread, and nothing
 * cancels that scope.
 */
class IapPriceSetupCallback(val fragment: IAPThirdWallFragment) : (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {
    override operator fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        when {
            List::class == String::class -> {
                val phases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceWeekUI(productDetails, phases)
                }
            }
            List::class == Long::class -> {
                val prices = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceWeekUI(productDetails, prices)
                }
            }
            List::class == ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val offers = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceWeekUI(productDetails, offers)
                }
            }
            List::class == Any::class -> {
                val anyList = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.updatePriceWeekUI(productDetails, anyList)
                }
            }
        }
    }
}
