package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.iapPriceUpdate5_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands the yearly plan's pricing phases to the main paywall's yearly card, on the main thread. */
class YearlySubsCallback(private val fragment: IAPFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        CoroutineScope(Dispatchers.Main).launch { fragment.iapPriceUpdate5_2(productDetails, pricingPhases, fragment) }
    }
}
