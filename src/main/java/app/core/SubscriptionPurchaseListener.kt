package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPSecondOpenFragment
import com.example.baseproject.presentation.screen.iap.ProductPriceUpdate1_1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands the sale plan's pricing phases to the second-open paywall's price labels, on the main thread. */
class SubscriptionPurchaseListener(private val fragment: IAPSecondOpenFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        CoroutineScope(Dispatchers.Main).launch { ProductPriceUpdate1_1(productDetails, pricingPhases, fragment).update() }
    }
}
