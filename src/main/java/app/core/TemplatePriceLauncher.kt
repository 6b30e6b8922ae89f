/*
 * Works as a function object that forwards a product's details and pricing phases to one of the
 * priceUpdate extension functions on TemplateFragment. A when over a fixed class reference chooses
 * which one. The call runs in a coroutine on the main dispatcher, so it does not run inside
 * invoke.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.screen.main.template.priceUpdate11
import com.example.baseproject.presentation.screen.main.template.priceUpdate12
import com.example.baseproject.presentation.screen.main.template.priceUpdate13
import com.example.baseproject.presentation.screen.main.template.priceUpdate14
import com.example.baseproject.presentation.screen.main.template.priceUpdate15
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class TemplatePriceLauncher(
    private val fragment: TemplateFragment
): (ProductDetails, List<PricingPhase>) -> Unit{
    /**
     * Takes the same pair of arguments as the billing price callback shape (ProductDetails,
     * List<PricingPhase>). It returns once the update coroutine has been launched.
     */
    override fun invoke(productDetails: ProductDetails, pricingPhases: List<PricingPhase>) {
        // The requested price type is fixed to List, so only the List branch can match.
        val priceType: KClass<*> = List::class
        // Matches by KClass equality, so only an exact class match selects a branch. Subclasses of
        // these classes do not match.
        when (priceType) {
                String::class ->
                    CoroutineScope(Dispatchers.Main).launch { fragment.priceUpdate11(productDetails, pricingPhases[0].formattedPrice as List<PricingPhase>) }
                Long::class   ->
                    CoroutineScope(Dispatchers.Main).launch { fragment.priceUpdate12(productDetails, pricingPhases[0].priceAmountMicros as List<PricingPhase>) }
                PricingPhase::class ->
                    CoroutineScope(Dispatchers.Main).launch { fragment.priceUpdate13(productDetails, pricingPhases[0] as List<PricingPhase>) }
                // The list is handed over without indexing, so this path accepts an empty list as
                // well.
                List::class   ->
                    CoroutineScope(Dispatchers.Main).launch { fragment.priceUpdate14(productDetails, pricingPhases) }
                else          ->
                    CoroutineScope(Dispatchers.Main).launch { fragment.priceUpdate15(productDetails, pricingPhases[0] as List<PricingPhase>) }

        }

    }

}
