/*
 * Forwards two formatted price strings, either possibly null, to the given PurchaseCallback3 in
 * the order received.
 */
package com.example.baseproject.iap

import app.core.PurchaseCallback3

suspend fun notifySubPriceInfo(
    billingHelper: PurchaseCallback3,
    formattedPriceForWeeklyAndYearly: String?,
    formattedPriceForWeeklyAndYearly1: String?
) {
    billingHelper.invoke(
        formattedPriceForWeeklyAndYearly, formattedPriceForWeeklyAndYearly1
    )
}
