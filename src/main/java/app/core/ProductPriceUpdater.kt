package app.core

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.SetupPriceLambda1
import com.example.baseproject.presentation.screen.iap.SetupPriceLambda2
import com.example.baseproject.presentation.screen.iap.SetupPriceLambda3
import com.example.baseproject.presentation.screen.iap.SetupPriceLambda4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs as a callback taking product details and its one-time offer; each branch launches its price
 * setup on a new main-thread scope.
 */
class ProductPriceUpdater(
    val fragment: IAPFragment
) : Function2<ProductDetails, OneTimePurchaseOfferDetails, Unit> {

    override fun invoke(
        productDetails: ProductDetails,
        pricingOffer: OneTimePurchaseOfferDetails
    ) {
        // Picks the offer value by the requested value type
        when (List::class) {
            // Passes the formatted price string through the cast.
            String::class ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = SetupPriceLambda1(
                        productDetails,
                        pricingOffer.formattedPrice as List<PricingPhase>,
                        null,
                        fragment
                    )
                )

            // Passes the price in micros through the cast.
            Long::class ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = SetupPriceLambda2(
                        productDetails,
                        pricingOffer.priceAmountMicros as List<PricingPhase>,
                        null,
                        fragment
                    )
                )

            OneTimePurchaseOfferDetails::class ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = SetupPriceLambda3(
                        productDetails,
                        pricingOffer as List<PricingPhase>,
                        null,
                        fragment
                    )
                )

            // Catch-all branch that hands the whole offer to the fourth setup lambda.
            Any::class ->
                CoroutineScope(Dispatchers.Main).launch(
                    block = SetupPriceLambda4(
                        productDetails,
                        pricingOffer as List<PricingPhase>,
                        null,
                        fragment
                    )
                )
        }
    }
}
