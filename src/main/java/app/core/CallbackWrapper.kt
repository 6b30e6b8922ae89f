package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.common.IAPHelper

/**
 * A purchase query's answer turned into the user's premium plan ([IAPHelper.PremiumPlan]) for
 * target, as the template tab's premium icon and its upgrade path read it. kind tells the
 * callers apart (0 for both the icon's state and its click).
 */
class CallbackWrapper(
    val kind: Int,
    val target: (Any?) -> Any?
) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
        target.invoke(IAPHelper.planOf(purchases))
    }
}
