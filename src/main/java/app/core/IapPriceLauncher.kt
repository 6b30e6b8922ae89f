/*
 * Works as a function object that takes a product's details and its pricing phases and starts a
 * price-setup routine for the given IAPThirdWallFragment. A when over a fixed class reference
 * picks the routine. The chosen call runs in a coroutine on the main dispatcher.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class IapPriceLauncher(
    private val fragment: IAPThirdWallFragment
): (ProductDetails, List<PricingPhase>) -> Unit{
    /**
     * Returns as soon as the coroutine is launched, so the setup runs later on the main thread.
     * Each call makes a fresh scope.
     */
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<PricingPhase>) {
        // The requested price type is fixed to List, so only the List branch can match.
        val priceType: KClass<*> = List::class
        when (priceType) {
                String::class ->
                    CoroutineScope(Dispatchers.Main).launch { iapSetupPrice1(productDetails, pricingPhases[0].formattedPrice as List<PricingPhase>, fragment) }
                Long::class   ->
                    CoroutineScope(Dispatchers.Main).launch { iapSetupPrice2(productDetails, pricingPhases[0].priceAmountMicros as List<PricingPhase>, fragment) }
                PricingPhase::class ->
                    CoroutineScope(Dispatchers.Main).launch { iapSetupPrice3(productDetails, pricingPhases[0] as List<PricingPhase>, fragment) }
                // Passes the whole list on without indexing it, so an empty list reaches
                // iapSetupPrice4 unchanged.
                List::class   ->
                    CoroutineScope(Dispatchers.Main).launch { iapSetupPrice4(productDetails, pricingPhases, fragment) }
                else          ->
                    CoroutineScope(Dispatchers.Main).launch { iapSetupPrice5(productDetails, pricingPhases[0] as List<PricingPhase>, fragment) }

        }

    }

}
