/*
 * Wraps the top-level setupPriceWeeklyLabel for IAPFragment as a two-argument function that takes
 * a product and its one-time purchase offer, so it can be handed on as a callback. invoke compares
 * the class stored in t with four candidates. The matching branch casts a value to a list of
 * pricing phases and launches setupPriceWeeklyLabel with the product, those phases and the
 * fragment on the main dispatcher. The only state is the fragment reference, exposed to Java as a
 * plain field through @JvmField.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.setupPriceWeeklyLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Lambda cho IAPFragment setupPrice
 */
class IapSetupPriceLambda(@JvmField val fragment: IAPFragment) : Function2<ProductDetails, ProductDetails.OneTimePurchaseOfferDetails, Unit> {
    /**
     * Chooses the price value by the class held in t and sets the weekly label with it on the main
     * dispatcher.
     */
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // Chọn giá trị giá theo kiểu dữ liệu mong đợi (List)
        val t: KClass<*> = List::class
        // Each branch builds a fresh CoroutineScope on Dispatchers.Main, so the label update is
        // posted to the main thread and runs after this call returns.
        if (t == kotlin.String::class) {
            val pricingPhases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
            val coroutineScope = CoroutineScope(Dispatchers.Main)
            coroutineScope.launch { setupPriceWeeklyLabel(productDetails, pricingPhases, fragment) }
        } else if (t == kotlin.Long::class) {
            val pricingPhases2 = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
            val coroutineScope2 = CoroutineScope(Dispatchers.Main)
            coroutineScope2.launch { setupPriceWeeklyLabel(productDetails, pricingPhases2, fragment) }
        } else if (t == ProductDetails.OneTimePurchaseOfferDetails::class) {
            // Here the offer object itself is cast, whereas the first two branches cast its
            // formattedPrice or priceAmountMicros.
            val pricingPhases3 = pricingOffer as List<ProductDetails.PricingPhase>
            val coroutineScope3 = CoroutineScope(Dispatchers.Main)
            coroutineScope3.launch { setupPriceWeeklyLabel(productDetails, pricingPhases3, fragment) }
        } else if (t == Any::class) {
            val pricingPhases4 = pricingOffer as List<ProductDetails.PricingPhase>
            val coroutineScope4 = CoroutineScope(Dispatchers.Main)
            coroutineScope4.launch { setupPriceWeeklyLabel(productDetails, pricingPhases4, fragment) }
        }
    }
}
