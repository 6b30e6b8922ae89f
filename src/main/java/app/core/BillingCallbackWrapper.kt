package app.core

import com.example.baseproject.iap.SubPriceInfoCallback
import core.BillingManager

/**
 * Callback of the weekly subscription's price lookup, given whether the user is eligible for its
 * offer: it queries the product and hands the offer and base prices to the PurchaseCallback3 in
 * auxiliary. target is the BillingManager; caseId 4 is the only case.
 */
class BillingCallbackWrapper(
    @JvmField val target: Any?,
    @JvmField val auxiliary: Any?,
    @JvmField val caseId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val getMonthly = p1 as Boolean
        val result = target as BillingManager
        // The weekly subscription's price lookup is resolved before the query so that it
        // can be handed to the price callback.
        val subId = PairFactory.create(result.productConfig, "com.hand.control.weekly")
        val subPriceInfo = SubPriceInfoCallback(
            result,
            subId.second,
            getMonthly,
            subId,
            auxiliary as PurchaseCallback3,
        )
        result.queryProductDetails(
            "com.hand.control.weekly",
            "subs",
            PurchaseCallback3(subPriceInfo, 1)
        )
        return Unit
    }
}
