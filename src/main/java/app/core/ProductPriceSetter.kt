package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPBestYearLyDealFragment
import com.example.baseproject.presentation.screen.iap.`IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$1`
import com.example.baseproject.presentation.screen.iap.`IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$2`
import com.example.baseproject.presentation.screen.iap.`IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$3`
import com.example.baseproject.presentation.screen.iap.`IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$4`
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives a product with its one-time offer and forwards them to the fragment's price-setup
 * callbacks.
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
                // before building the fragment callback.
                val list = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                val function = `IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$1`(product, list, null, fragment)
                // Each launch creates a new scope on Dispatchers.Main. The block runs on the main
                // thread, and no existing job is its parent, so it is cancelled only from inside.
                CoroutineScope(Dispatchers.Main).launch(block = function as suspend CoroutineScope.() -> Unit)
            }
            targetClass == Long::class -> {
                val list = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                val function = `IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$2`(product, list, null, fragment)
                CoroutineScope(Dispatchers.Main).launch(block = function as suspend CoroutineScope.() -> Unit)
            }
            targetClass == ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                val function = `IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$3`(product, list, null, fragment)
                CoroutineScope(Dispatchers.Main).launch(block = function as suspend CoroutineScope.() -> Unit)
            }
            targetClass == Any::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                val function = `IAPBestYearLyDealFragment$setupPrice$$inlined$getProductDetails$2$4`(product, list, null, fragment)
                CoroutineScope(Dispatchers.Main).launch(block = function as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
