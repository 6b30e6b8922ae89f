/*
 * Hands the purchased-item list unchanged to the supplied callback and returns.
 */
package com.example.baseproject.iap

import java.util.ArrayList

suspend fun notifyPurchasedProducts(
    billingHelper: (ArrayList<Any>) -> Unit ,
    iapList: ArrayList<Any>
) {
    billingHelper.invoke(iapList)
}
