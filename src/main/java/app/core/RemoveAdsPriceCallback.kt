/*
 * Receives a product's details with its pricing phases and passes both, on the main dispatcher, to
 * the remove-ads dialog's setupPrice1_4 extension, which sets the dialog's price labels. The
 * function-type supertype lets it stand wherever a (ProductDetails, List<PricingPhase>) -> Unit
 * callback is expected.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.dialog.DialogRemoveAds
import com.example.baseproject.presentation.dialog.setupPrice1_4
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoveAdsPriceCallback(
    val dialog: DialogRemoveAds
) : (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit {
    /**
     * Each branch launches on Dispatchers.Main, so the price labels are always set on the main thread,
     * whichever thread invokes this.
     */
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // phaseType is fixed to List::class, so the when below passes pricingPhases to the labels
        // unchanged.
        val phaseType: KClass<*> = List::class
        when (phaseType) {
            String::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.setupPrice1_4(productDetails, (pricingPhases[0] as ProductDetails.PricingPhase).formattedPrice as List<ProductDetails.PricingPhase>)
                }
            }
            Long::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.setupPrice1_4(productDetails, (pricingPhases[0] as ProductDetails.PricingPhase).priceAmountMicros as List<ProductDetails.PricingPhase>)
                }
            }
            ProductDetails.PricingPhase::class -> {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.setupPrice1_4(productDetails, pricingPhases[0] as List<ProductDetails.PricingPhase>)
                }
            }
            // The branch taken; the list is passed whole and element 0 is not read, so an empty
            // pricingPhases reaches setupPrice1_4 as is.
            List::class -> {
                // A new CoroutineScope is made per call and tied to no lifecycle, and
                // Dispatchers.Main queues the block, so the labels change after invoke returns,
                // even when invoked on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.setupPrice1_4(productDetails, pricingPhases)
                }
            }
            else -> {
                CoroutineScope(Dispatchers.Main).launch {
                    dialog.setupPrice1_4(productDetails, pricingPhases[0] as List<ProductDetails.PricingPhase>)
                }
            }
        }
    }
}
