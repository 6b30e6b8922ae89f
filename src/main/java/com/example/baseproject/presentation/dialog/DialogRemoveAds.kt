/*
 * Shows a remove-ads paywall dialog. When its views are set up, it asks BillingManager for the
 * weekly subscription's details and queries existing subscription and one-time purchases, passing
 * each result to a callback object built with this dialog. The price text reaches the screen
 * through setUnlockText, which the setupPrice extension functions call, and through the binding.
 * Clicks on the close icon and the yellow background each run a DialogRetryAction built with its
 * own number. onResume reports two screen events each time the dialog comes back to the
 * foreground.
 */
package com.example.baseproject.presentation.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.core.CommonUtils2
import app.core.DialogRetryAction
import app.core.RemoveAdsPriceCallback
import app.core.RemoveAdsPurchaseHandler
import app.core.SubscriptionCheckCallback
import com.android.billingclient.api.BillingClient
import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogRemoveAdsBinding
import com.sdk.android_xcore.common.setSingleClick
import core.BillingManager
import java.util.IllegalFormatException
import java.util.Stack

class DialogRemoveAds : BaseDialogFragment<DialogRemoveAdsBinding>(DialogRemoveAdsBinding::inflate) {

    /** The highest-ranked owned product, the one a purchase replaces (none: null). */
    var currentText: String? = null
    var currentIndex = 0

    /**
     * Each element is a DialogRetryAction bound to this dialog with a distinct number. Each is
     * stored as a plain () -> Unit, which is the type the list and the stacks below require.
     */
    val primaryActions = arrayListOf<() -> Unit>(
        DialogRetryAction(this, 0),
        DialogRetryAction(this, 3),
        DialogRetryAction(this, 4),
    )
    val secondaryActions = arrayListOf<() -> Unit>(
        DialogRetryAction(this, 5),
        DialogRetryAction(this, 6),
        DialogRetryAction(this, 7),
        DialogRetryAction(this, 8),
    )
    /**
     * These must be declared after the lists because property initializers run top to bottom.
     * Stack.addAll appends in list order, so the last action of each list is on top and pop
     * returns it first.
     */
    val secondaryActionStack = Stack<() -> Unit>().apply { addAll(secondaryActions) }
    val primaryActionStack = Stack<() -> Unit>().apply { addAll(primaryActions) }

    override fun DialogRemoveAdsBinding.bindView() {
        // A fresh DialogRetryAction is built on every click rather than reused from the lists
        // above.
        ivClose.setSingleClick {
            DialogRetryAction(this@DialogRemoveAds, 9).invoke()
        }
        bgYellow.setSingleClick {
            DialogRetryAction(this@DialogRemoveAds, 10).invoke()
        }
    }

    override fun loadData() {

    }

    override fun DialogRemoveAdsBinding.initView() {
        // Both steps only hand work to BillingManager with callbacks. The price and purchase state
        // are therefore filled in whenever those callbacks run, not before initView returns.
        fetchProductDetails()
        observePurchases()
    }

    private fun fetchProductDetails() {
        val billing = BillingManager.instance
        // The product id and type are fixed here, so only the subscription branch below is ever
        // taken.
        val productId = "com.hand.control.weekly"
        val productType = BillingClient.ProductType.SUBS
        // Subscriptions and one-time products are queried through different calls
        if (productType == BillingClient.ProductType.SUBS) {
            billing.fetchSubscriptionDetails(productId, true, true, RemoveAdsPriceCallback(this))
        } else if (productType == BillingClient.ProductType.INAPP) {
            billing.fetchInAppDetails(productId, SubscriptionCheckCallback(this))
        }
    }

    private fun observePurchases() {
        // Each query gets its own RemoveAdsPurchaseHandler, told apart by the number passed: 1 for
        // subscriptions and 0 for one-time products.
        BillingManager.instance.queryPurchases(BillingClient.ProductType.SUBS, RemoveAdsPurchaseHandler(this, 1))
        BillingManager.instance.queryPurchases(BillingClient.ProductType.INAPP, RemoveAdsPurchaseHandler(this, 0))
    }

    fun setUnlockText(price: String) {
        // White comes from the platform color resources, while gold is a fixed hex value parsed at
        // each call.
        val white = ContextCompat.getColor(requireContext(), android.R.color.white)
        val gold = Color.parseColor("#9E7516")

        // If the localized string's format does not fit the single price argument, a plain English
        // text is used so the price still appears. For example, "$1.99" gives "Unlock $1.99".
        val unlockText = try {
            getString(R.string.unlock_text, price)
        } catch (e: IllegalFormatException) {
            "Unlock $price"
        }

        // The first 7 characters ("Unlock ") are white and smaller, the price after them is gold and larger
        val spannable = SpannableStringBuilder(unlockText)
        spannable.setSpan(ForegroundColorSpan(white), 0, 7, 33)
        spannable.setSpan(AbsoluteSizeSpan(22, true), 0, 7, 33)
        spannable.setSpan(ForegroundColorSpan(gold), 7, unlockText.length, 33)
        // The true flag makes both sizes dp values. The larger span always runs to the text's end,
        // however long the price string is.
        spannable.setSpan(AbsoluteSizeSpan(28, true), 7, unlockText.length, 33)

        binding.tvUnlockPrice.text = spannable
        binding.tvUnlockPrice.isSelected = true
    }

    fun logEvent(msg: String) {
        // This shows the message to the user as a toast; it does not write it to a log.
        CommonUtils2.showToast(1, msg)
    }

    override fun onResume() {
        super.onResume()
        // Both names are reported on every resume, so returning to the dialog from the background
        // counts as another view.
        trackEvent("iap_screen")
        trackEvent("iap_screen_pu")
    }

}
