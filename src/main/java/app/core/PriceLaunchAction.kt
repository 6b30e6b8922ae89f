/*
 * Acts as a plain two-argument function, so a billing flow can pass a ProductDetails and its
 * pricing phases straight to the IAP screen. invoke picks a branch by comparing the KClass subject
 * against a series of class literals. The matched branch launches setupPriceWeeklyLabel with the
 * product, a pricing-phase argument and the stored fragment. Nothing waits for that coroutine, so
 * callers get control back at once.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.setupPriceWeeklyLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback that receives a product and its pricing phases and hands them, with the IAP fragment,
 * to setupPriceWeeklyLabel, launched as a coroutine.
 */
class PriceLaunchAction(private val fragment: IAPFragment) :
    (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // The subject is the constant List::class, so the result does not depend on the arguments
        // passed in.
        when (List::class) {
            String::class -> {
                // Each launch uses a new scope on Dispatchers.Main, so the weekly label is set on
                // the main thread and invoke returns before it is.
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceWeeklyLabel(
                        productDetails,
                        pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                }
            }

            Long::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceWeeklyLabel(
                        productDetails,
                        pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                }
            }

            ProductDetails.PricingPhase::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceWeeklyLabel(
                        productDetails,
                        pricingPhases[0] as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                }
            }

            // This branch equals the subject, and it hands the whole pricingPhases list through
            // unchanged, so nothing here indexes the list or needs it to be non-empty.
            List::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceWeeklyLabel(
                        productDetails,
                        pricingPhases,
                        fragment
                    )
                }
            }

            else -> {
                CoroutineScope(Dispatchers.Main).launch {
                    setupPriceWeeklyLabel(
                        productDetails,
                        pricingPhases[0] as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                }
            }
        }
    }

}
