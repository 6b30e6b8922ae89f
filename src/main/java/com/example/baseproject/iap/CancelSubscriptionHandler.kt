/*
 * Acts as a purchase-list callback that finds the first purchase listing subscriptionId among its
 * products. It then sends a cancel request for that purchase's token on a Default-dispatcher
 * coroutine, using the app's package name. The asynchronous result goes to a FragmentHolder built
 * from the caller's callback.
 */
package com.example.baseproject.iap

import app.core.AppContextHolder
import app.core.BillingApiHolder
import app.core.CancelSubsCallback
import app.core.FragmentHolder

import com.android.billingclient.api.Purchase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CancelSubscriptionHandler(val subscriptionId: String, private val callback: CancelSubsCallback) :
    (List<Purchase>) -> Unit {

    override fun invoke(pList: List<Purchase>) {
        val purchaseToCancel =
            pList.firstOrNull() { subscriptionId in it.products }

        // If no purchase matches, the method returns without sending a request, and the callback
        // is never invoked.
        val subscriptionToken = purchaseToCancel?.purchaseToken ?: return
        val callbackTemp2 = callback
        CoroutineScope(Dispatchers.Default).launch {
            BillingApiHolder.api.value.cancelSubscription(
                AppContextHolder.context.packageName,
                subscriptionId,
                subscriptionToken
            ).enqueue(FragmentHolder((callbackTemp2), 0))
        }

    }
}
