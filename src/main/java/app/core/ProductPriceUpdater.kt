/*
 * Two-argument callback that takes a product's details and its one-time purchase offer and
 * forwards them, with the IAP fragment, to setupPriceMonthlyLabel. Each branch of the when does
 * the same work apart from the offer value it passes. Each one launches that work on the main
 * dispatcher, so the label is updated on the UI thread.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.setupPriceMonthlyLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductPriceUpdater(
    val fragment: IAPFragment
) : Function2<ProductDetails, OneTimePurchaseOfferDetails, Unit> {

    override fun invoke(
        productDetails: ProductDetails,
        pricingOffer: OneTimePurchaseOfferDetails
    ) {
        // Picks the offer value by the requested value type
        when (List::class) {
            // A new CoroutineScope is built on each call and its job is not kept. invoke therefore
            // returns at once, and the label update runs later on the main thread.
            String::class ->
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceMonthlyLabel(
                        productDetails,
                        pricingOffer.formattedPrice as List<PricingPhase>,
                        fragment
                    )
                }

            Long::class ->
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceMonthlyLabel(
                        productDetails,
                        pricingOffer.priceAmountMicros as List<PricingPhase>,
                        fragment
                    )
                }

            OneTimePurchaseOfferDetails::class ->
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceMonthlyLabel(
                        productDetails,
                        pricingOffer as List<PricingPhase>,
                        fragment
                    )
                }

            // Catch-all branch that hands the whole offer to the monthly label.
            Any::class ->
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceMonthlyLabel(
                        productDetails,
                        pricingOffer as List<PricingPhase>,
                        fragment
                    )
                }
        }
    }
}
