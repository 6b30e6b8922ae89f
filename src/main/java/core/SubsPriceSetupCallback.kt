package core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Hands the offer's pricing phases to the return-offer paywall's prices, on the main thread. */
class SubsPriceSetupCallback(private val fragment: IAPSpecialReturnOfferFragment) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        CoroutineScope(Dispatchers.Main).launch { fragment.applyPriceDetails(productDetails, pricingPhases) }
    }
}
