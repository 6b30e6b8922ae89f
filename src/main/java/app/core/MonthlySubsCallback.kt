package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.setupPriceMonthlyLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands the monthly plan's pricing phases to the main paywall's monthly card, on the main thread. */
class MonthlySubsCallback(private val fragment: IAPFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        CoroutineScope(Dispatchers.Main).launch { setupPriceMonthlyLabel(productDetails, pricingPhases, fragment) }
    }
}
