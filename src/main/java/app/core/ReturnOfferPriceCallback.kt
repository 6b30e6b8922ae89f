/*
 * A price callback for IAPSpecialReturnOfferFragment. It takes product details and a one-time
 * purchase offer, then picks a branch by comparing requestedClass against String, Long, the offer
 * type and Any. The matching branch casts offer data to a list and passes it with the product
 * details to fragment.applyPriceDetails on the main dispatcher.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

internal class ReturnOfferPriceCallback(
    private val fragment: IAPSpecialReturnOfferFragment
) : (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {

    /**
     * Implements the function type, so an instance can be passed wherever a (ProductDetails,
     * OneTimePurchaseOfferDetails) -> Unit callback is expected.
     */
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        val requestedClass: KClass<*> = List::class
        // Branches are matched by KClass equality against each class literal; with no else branch,
        // a class that matches none does nothing.
        when (requestedClass) {
            String::class -> {
                val priceList = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // Each call starts a new main-dispatcher coroutine, so the fragment is updated on
                // the main thread whichever thread invoked the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.applyPriceDetails(productDetails, priceList)
                }
            }
            Long::class -> {
                val priceMicros = pricingOffer.priceAmountMicros as List<Long>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.applyPriceDetails(productDetails, priceMicros as List<ProductDetails.PricingPhase>)
                }
            }
            ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val offerDetails = pricingOffer as List<ProductDetails.OneTimePurchaseOfferDetails>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.applyPriceDetails(productDetails, offerDetails as List<ProductDetails.PricingPhase>)
                }
            }
            Any::class -> {
                val pricingObject = pricingOffer as List<ProductDetails.OneTimePurchaseOfferDetails>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.applyPriceDetails(productDetails, pricingObject as List<ProductDetails.PricingPhase>)
                }
            }
        }
    }
}
