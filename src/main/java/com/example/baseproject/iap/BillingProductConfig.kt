/*
 * Holds the product, plan and offer IDs used for billing. The first ten fields default to fixed
 * store IDs, while the last ten have no default and must be passed by every caller. All twenty are
 * nullable, so null can be given explicitly.
 */
package com.example.baseproject.iap

import androidx.annotation.Keep

@Keep
data class BillingProductConfig(
    val IA_LIFETIME: String? = "com.hand.control.lifetime",
    val SUB_YEARLY: String? = "com.hand.control.yearly",
    val SUB_MONTHLY: String? = "com.hand.control.submonth",
    val SUB_MONTHLY_SALE: String? = "com.hand.control.submonth.sale",
    val SUB_WEEKLY: String? = "com.hand.control.weekly",
    val SUB_YEARLY_SALE: String? = "com.hand.control.yearly.sale",
    val SUB_WEEKLY_SALE: String? = "com.hand.control.weekly.sale",
    val SUB_YEARLY_SALE_PLAN: String? = "year-sale",
    val SUB_WEEKLY_SALE_PLAN: String? = "weekly-sale",
    val SUB_3_DAY: String? = "com.hand.control.3day",
    val YEARLY_PLAN: String? ,
    val YEARLY_OFFER: String? ,
    val MONTHLY_PLAN: String? ,
    val MONTHLY_SALE_PLAN: String? ,
    val MONTHLY_OFFER: String? ,
    val MONTHLY_SALE_OFFER: String? ,
    val WEEKLY_PLAN: String? ,
    val THREE_DAY_PLAN: String? ,

    val WEEKLY_OFFER: String? ,
    val THREE_DAY_OFFER: String?
)
