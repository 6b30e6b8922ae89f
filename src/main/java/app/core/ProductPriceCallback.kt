/*
 * Takes a product and its one-time purchase offer. The body branches on List::class against
 * String, Long, the offer type and Any; each branch casts part of the offer to a list of pricing
 * phases and launches a main-dispatcher coroutine that passes it to showPrice.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Billing callback that hands the price picked from the one-time offer to the fragment's showPrice.
 */
class ProductPriceCallback(
    private val fragment: IAPFirstOpenFragment,
) :
    (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {

    override fun invoke(
        productDetails: ProductDetails,
        pricingOffer: ProductDetails.OneTimePurchaseOfferDetails,
    ) {
        // A when with a subject and no else takes the first branch whose class literal equals
        // List::class; if none does, nothing is posted.
        when (List::class) {
            String::class -> {
                val list =
                    pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // Each call runs in a new main-thread coroutine, so the caller returns without
                // waiting for the price UI.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.showPrice(list)
                }
            }

            Long::class -> {
                // This branch takes the price in micros; the String branch takes the formatted
                // price and the two later branches take the whole offer.
                val list = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.showPrice(list)
                }
            }

            ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.showPrice(list)
                }
            }

            Any::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.showPrice(list)
                }
            }

        }

    }
}
