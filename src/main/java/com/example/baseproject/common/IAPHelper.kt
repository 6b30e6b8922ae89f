package com.example.baseproject.common

import com.android.billingclient.api.Purchase

/**
 * The user's premium plan, from the owned purchases. The order counts: the top plans (lifetime,
 * yearly, yearly sale) have nothing to upgrade to; a monthly plan is offered the yearly upgrade, a
 * weekly one the monthly upgrade, and no plan the paywall.
 */
object IAPHelper {
    enum class PremiumPlan { LIFETIME, YEARLY, YEARLY_SALE, MONTHLY, MONTHLY_SALE, WEEKLY, WEEKLY_SALE, NONE }

    private val planByProduct = mapOf(
        "com.hand.control.lifetime" to PremiumPlan.LIFETIME,
        "com.hand.control.yearly" to PremiumPlan.YEARLY,
        "com.hand.control.yearly.sale" to PremiumPlan.YEARLY_SALE,
        "com.hand.control.submonth" to PremiumPlan.MONTHLY,
        "com.hand.control.weekly" to PremiumPlan.WEEKLY,
        "com.hand.control.weekly.sale" to PremiumPlan.WEEKLY_SALE,
    )

    /** The highest plan among the purchases' products; NONE without any known one. */
    fun planOf(purchases: List<Purchase>): PremiumPlan =
        purchases.flatMap { it.products }.mapNotNull { planByProduct[it] }.minOrNull() ?: PremiumPlan.NONE
}
