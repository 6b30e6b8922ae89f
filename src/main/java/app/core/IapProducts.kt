package app.core

import com.android.billingclient.api.BillingClient

/** The plans the paywalls buy, as (product type, product id). */
object IapProducts {
    @JvmField
    val weekly = Pair(BillingClient.ProductType.SUBS, "com.hand.control.weekly")

    @JvmField
    val monthly = Pair(BillingClient.ProductType.SUBS, "com.hand.control.submonth")

    @JvmField
    val yearly = Pair(BillingClient.ProductType.SUBS, "com.hand.control.yearly")

    /** The weekly sale plan of the secret-sale paywall. */
    @JvmField
    val weeklySale = Pair(BillingClient.ProductType.SUBS, "com.hand.control.weekly.sale")

    /** The yearly sale plan of the second-open paywall. */
    @JvmField
    val saleProduct = Pair(BillingClient.ProductType.SUBS, "com.hand.control.yearly.sale")

    @JvmField
    val lifetime = Pair(BillingClient.ProductType.INAPP, "com.hand.control.lifetime")
}
