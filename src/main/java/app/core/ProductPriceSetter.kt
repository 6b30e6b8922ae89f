package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPBestYearLyDealFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives a product with its one-time offer and forwards them to the fragment's price update.
 */
class ProductPriceSetter(val fragment: IAPBestYearLyDealFragment) :
    Function2<ProductDetails, ProductDetails.OneTimePurchaseOfferDetails, Unit> {
    override fun invoke(product: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // The requested value type is fixed to a list of pricing phases; each branch hands the
        // converted value to the fragment's price callback on the main thread.
        val targetClass: KClass<*> = List::class
        when {
            targetClass == String::class -> {
                // Each branch casts the value it reads from the offer to a list of pricing phases
                // before handing it to the fragment.
                val list = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // Each launch creates a new scope on Dispatchers.Main. The update runs on the main
                // thread, and no existing job is its parent, so it is cancelled only from inside.
                CoroutineScope(Dispatchers.Main).launch { fragment.applyPriceUpdate(product, list) }
            }
            targetClass == Long::class -> {
                val list = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch { fragment.applyPriceUpdate(product, list) }
            }
            targetClass == ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch { fragment.applyPriceUpdate(product, list) }
            }
            targetClass == Any::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch { fragment.applyPriceUpdate(product, list) }
            }
        }
    }
}
