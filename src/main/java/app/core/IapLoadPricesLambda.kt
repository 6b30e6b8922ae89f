package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import com.example.baseproject.presentation.screen.iap.LoadPricesBlock1
import com.example.baseproject.presentation.screen.iap.LoadPricesBlock2
import com.example.baseproject.presentation.screen.iap.LoadPricesBlock3
import com.example.baseproject.presentation.screen.iap.LoadPricesBlock4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Lambda cho IapUpdateMonthFragment loadPrices
 */
class IapLoadPricesLambda(@JvmField val fragment: IapUpdateMonthFragment) : Function2<ProductDetails, ProductDetails.OneTimePurchaseOfferDetails, Unit> {
    /**
     * Chooses a price block by the class held in t and launches it on the main dispatcher, passing
     * null as the third argument.
     */
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // Chọn giá trị giá theo kiểu dữ liệu mong đợi (List)
        val t: KClass<*> = List::class
        if (t == kotlin.String::class) {
            val pricingPhases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
            // Each branch builds its own scope; it is not stored, so this call keeps no handle to
            // cancel the launched block.
            val coroutineScope = CoroutineScope(Dispatchers.Main)
            coroutineScope.launch(block = LoadPricesBlock1(productDetails, pricingPhases, null, fragment) as suspend CoroutineScope.() -> Unit)
        } else if (t == kotlin.Long::class) {
            val pricingPhases2 = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
            val coroutineScope2 = CoroutineScope(Dispatchers.Main)
            coroutineScope2.launch(block = LoadPricesBlock2(productDetails, pricingPhases2, null, fragment) as suspend CoroutineScope.() -> Unit)
        } else if (t == ProductDetails.OneTimePurchaseOfferDetails::class) {
            val pricingPhases3 = pricingOffer as List<ProductDetails.PricingPhase>
            val coroutineScope3 = CoroutineScope(Dispatchers.Main)
            coroutineScope3.launch(block = LoadPricesBlock3(productDetails, pricingPhases3, null, fragment) as suspend CoroutineScope.() -> Unit)
        } else if (t == Any::class) {
            val pricingPhases4 = pricingOffer as List<ProductDetails.PricingPhase>
            val coroutineScope4 = CoroutineScope(Dispatchers.Main)
            coroutineScope4.launch(block = LoadPricesBlock4(productDetails, pricingPhases4, null, fragment) as suspend CoroutineScope.() -> Unit)
        }
    }
}
