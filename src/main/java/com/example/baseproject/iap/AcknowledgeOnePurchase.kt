/*
 * Passes one prepared acknowledgement request to the BillingManager's billing client;
 * acknowledgePurchases calls it once per purchased item.
 */
package com.example.baseproject.iap

import com.android.billingclient.api.AcknowledgePurchaseParams
import app.core.BundleCreator
import core.BillingManager

suspend fun acknowledgeOnePurchase(
    billingHelper: BillingManager,
    ackParams: AcknowledgePurchaseParams
) {
    billingHelper.billingClient.acknowledgePurchase(
        ackParams,
        BundleCreator(13)
    )
}
