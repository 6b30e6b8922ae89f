package app.core

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

/**
 * Listener selected by kind. Kind 13 receives the result of a purchase acknowledgement, which is
 * only logged.
 */
class BundleCreator(val kind: Int) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        android.util.Log.i("BillingMgr", "acknowledgePurchase: ${billingResult.responseCode}")
    }
}
