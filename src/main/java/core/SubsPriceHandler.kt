package core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IapUpdateYearFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands the yearly plan's pricing phases to the yearly upgrade paywall, on the main thread. */
class SubsPriceHandler(private val fragment: IapUpdateYearFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        CoroutineScope(Dispatchers.Main).launch { fragment.applyPricingPhases(pricingPhases) }
    }
}
