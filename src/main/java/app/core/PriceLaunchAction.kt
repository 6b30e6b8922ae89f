package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.PriceSetupStep1
import com.example.baseproject.presentation.screen.iap.PriceSetupStep2
import com.example.baseproject.presentation.screen.iap.PriceSetupStep3
import com.example.baseproject.presentation.screen.iap.PriceSetupStep4
import com.example.baseproject.presentation.screen.iap.PriceSetupStep5
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback that receives a product and its pricing phases and hands them, with the IAP fragment,
 * to a PriceSetupStep block launched as a coroutine.
 */
class PriceLaunchAction(private val fragment: IAPFragment) :
    (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        when (List::class) {
            String::class -> {
                // Each launch uses a new scope on Dispatchers.Main, so the step block runs on the
                // main thread and invoke returns before the block runs.
                CoroutineScope(Dispatchers.Main).launch(
                    block = PriceSetupStep1(
                        productDetails,
                        pricingPhases[0].formattedPrice as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                )
            }

            Long::class -> {
                CoroutineScope(Dispatchers.Main).launch(
                    block = PriceSetupStep2(
                        productDetails,
                        pricingPhases[0].priceAmountMicros as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                )
            }

            ProductDetails.PricingPhase::class -> {
                CoroutineScope(Dispatchers.Main).launch(
                    block = PriceSetupStep3(
                        productDetails,
                        pricingPhases[0] as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                )
            }

            // This branch passes the list itself rather than its first element, so it does not
            // depend on the list being non-empty.
            List::class -> {
                CoroutineScope(Dispatchers.Main).launch(
                    block = PriceSetupStep4(
                        productDetails,
                        pricingPhases,
                        fragment
                    )
                )
            }

            else -> {
                CoroutineScope(Dispatchers.Main).launch(
                    block = PriceSetupStep5(
                        productDetails,
                        pricingPhases[0] as List<ProductDetails.PricingPhase>,
                        fragment
                    )
                )
            }
        }
    }

}
