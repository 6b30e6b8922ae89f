/*
 * Acknowledges each purchase in the PURCHASED state, building params from its token and handing
 * each to acknowledgeOnePurchase.
 */
package com.example.baseproject.iap

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import core.BillingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun acknowledgePurchases(purchases: List<Purchase>?, helper: BillingManager) {
    // A null list does nothing, because the safe call skips the loop.
    purchases.let { it ->
        it?.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Only the purchase token is set; purchases in other states, such as pending,
                // never reach here.
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Each request is sent on the IO dispatcher, one purchase after another rather
                // than in parallel.
                withContext(Dispatchers.IO) {
                    acknowledgeOnePurchase(helper, acknowledgePurchaseParams)
                }

            }
        }
    }
}
