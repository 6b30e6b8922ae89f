/*
 * Forwards each Play Billing purchase update to the BillingManager's pending purchaseCallback,
 * then clears it so the same caller is notified only once. It then starts acknowledging the
 * reported purchases on a Default-dispatcher coroutine.
 */
package com.example.baseproject.iap


import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import core.BillingManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseUpdateListener(private val billingManager: BillingManager) :
    PurchasesUpdatedListener {
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        billingManager.apply {
            purchaseCallback?.invoke(
                billingResult,
                purchases
            )
            purchaseCallback = null
            // purchases may be null, for example when a purchase fails, and it is passed on
            // unchanged.
            CoroutineScope(Dispatchers.Default).launch { acknowledgePurchases(purchases, this@apply) }
        }

    }
}
