package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment
import com.example.baseproject.presentation.screen.iap.SetupPriceFallback
import com.example.baseproject.presentation.screen.iap.SetupPriceFormattedPrice
import com.example.baseproject.presentation.screen.iap.SetupPriceMicros
import com.example.baseproject.presentation.screen.iap.SetupPriceOffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Billing callback that hands the product and its one-time offer to one of four price setup steps
 * of the fragment.
 */
class ProductPriceCallback(
    private val fragment: IAPFirstOpenFragment,
) :
    (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {

    override fun invoke(
        productDetails: ProductDetails,
        pricingOffer: ProductDetails.OneTimePurchaseOfferDetails,
    ) {
        when (List::class) {
            String::class -> {
                val list =
                    pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // Each step runs in a new main-thread coroutine, so the caller returns without
                // waiting for the price UI.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.SetupPriceFormattedPrice(productDetails, list).invoke(this)
                }
            }

            Long::class -> {
                val list = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.SetupPriceMicros(productDetails, list).invoke(this)
                }
            }

            ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.SetupPriceOffer(productDetails, list).invoke(this)
                }
            }

            Any::class -> {
                val list = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.SetupPriceFallback(productDetails, list).invoke(this)
                }
            }

        }

    }
}
