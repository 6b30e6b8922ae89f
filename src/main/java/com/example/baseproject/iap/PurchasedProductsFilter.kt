/*
 * Wraps a purchase-list callback so it receives only purchases in the PURCHASED state, which
 * excludes pending ones. The filtered read-only copy is delivered on the Main dispatcher, so the
 * caller may run on any thread.
 */
package com.example.baseproject.iap

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchasedProductsFilter(private val callback: (List<Purchase>) -> Unit) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
        val purchasedProducts = mutableListOf<Purchase>()
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                purchasedProducts.add(purchase)
            }
        }

        CoroutineScope(Dispatchers.Main)
            .launch { callback(purchasedProducts.toList()) }
    }
}
