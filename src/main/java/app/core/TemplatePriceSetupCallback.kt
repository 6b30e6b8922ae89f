/*
 * Forwards a product and its one-time purchase offer to one of four template price update
 * functions, chosen by comparing class references. Each branch casts the offer, its formatted
 * price or its micro amount to a pricing-phase list and passes that list with the product to
 * priceUpdate21, 22, 23 or 24 on the fragment.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.screen.main.template.priceUpdate21
import com.example.baseproject.presentation.screen.main.template.priceUpdate22
import com.example.baseproject.presentation.screen.main.template.priceUpdate23
import com.example.baseproject.presentation.screen.main.template.priceUpdate24
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemplatePriceSetupCallback(val fragment: TemplateFragment) : (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {
    override operator fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {
        // Conditions are tested in order and at most one branch runs; with no else branch, a call
        // where none holds does nothing.
        when {
            List::class == String::class -> {
                val phases = pricingOffer.formattedPrice as List<ProductDetails.PricingPhase>
                // Each launch starts a new scope on Dispatchers.Main, so the fragment update runs
                // on the main thread whatever thread invoked the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.priceUpdate21(productDetails, phases)
                }
            }
            List::class == Long::class -> {
                val prices = pricingOffer.priceAmountMicros as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.priceUpdate22(productDetails, prices)
                }
            }
            List::class == ProductDetails.OneTimePurchaseOfferDetails::class -> {
                val offers = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.priceUpdate23(productDetails, offers)
                }
            }
            List::class == Any::class -> {
                val anyList = pricingOffer as List<ProductDetails.PricingPhase>
                CoroutineScope(Dispatchers.Main).launch {
                    fragment.priceUpdate24(productDetails, anyList)
                }
            }
        }
    }
}
