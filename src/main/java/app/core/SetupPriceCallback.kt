/*
 * Callback that receives product details and their pricing phases, then launches a coroutine on
 * the main dispatcher to run a price-setup job for the IAP fragment. The job class is chosen by
 * comparing valueType against String, Long and PricingPhase. Because valueType is List::class,
 * those three checks are false. The fourth branch, which compares List::class with itself, hands
 * the whole pricingPhases list to SetupPriceJob4.
 */
package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment
import com.example.baseproject.presentation.screen.iap.SetupPriceJob1
import com.example.baseproject.presentation.screen.iap.SetupPriceJob2
import com.example.baseproject.presentation.screen.iap.SetupPriceJob3
import com.example.baseproject.presentation.screen.iap.SetupPriceJob4
import com.example.baseproject.presentation.screen.iap.SetupPriceJob5

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementing the function type lets an instance be passed wherever a (ProductDetails, List)
 * lambda is expected.
 */
class SetupPriceCallback(val fragment: IAPFirstOpenFragment) : (ProductDetails, List<*>) -> Unit {
    override fun invoke(
        productDetails: ProductDetails,
        pricingPhases: List<*>,
    ) {
        // The requested value type is fixed to a list of pricing phases.
        val valueType: KClass<*> = List::class
        if (valueType == String::class) {
            val value = (pricingPhases[0] as ProductDetails.PricingPhase).formattedPrice as List<*>
            // Each launch creates a fresh CoroutineScope on Dispatchers.Main. The job runs on the
            // main thread, and nothing in this class cancels it.
            CoroutineScope(Dispatchers.Main).launch(
                block = SetupPriceJob1(
                    productDetails,
                    value,
                    fragment
                )
            )
        } else if (valueType == Long::class) {
            val value = (pricingPhases[0] as ProductDetails.PricingPhase).priceAmountMicros as List<*>
            CoroutineScope(Dispatchers.Main).launch(
                block = SetupPriceJob2(
                    productDetails,
                    value,
                    fragment
                )
            )
        } else if (valueType == ProductDetails.PricingPhase::class) {
            val value = pricingPhases[0] as List<*>
            CoroutineScope(Dispatchers.Main).launch(
                block = SetupPriceJob3(
                    productDetails,
                    value,
                    fragment
                )
            )
        } else if (List::class == List::class) {
            // This branch passes the list without indexing it, so an empty pricingPhases reaches
            // the job unchanged. The other branches read index 0, which would throw
            // IndexOutOfBoundsException on an empty list.
            CoroutineScope(Dispatchers.Main).launch(
                block = SetupPriceJob4(
                    productDetails,
                    pricingPhases,
                    fragment
                )
            )
        } else {
            val value = pricingPhases[0] as List<*>
            CoroutineScope(Dispatchers.Main).launch(
                block = SetupPriceJob5(
                    productDetails,
                    value,
                    fragment
                )
            )
        }
    }
}
