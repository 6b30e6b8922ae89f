/*
 * Shows the second-open purchase screen. The close and continue buttons run IapSecondOpenAction
 * callbacks. Once the view is bound, the screen asks BillingManager for the sale product's details
 * and for existing purchases. Those listeners are built with this fragment, and the price updater
 * classes write into its binding, calling formatPrice for the struck-through old price. The host
 * MainActivity hides its home ads while this screen is resumed and is asked to show them again on
 * pause.
 */
package com.example.baseproject.presentation.screen.iap

import android.graphics.Paint
import com.example.baseproject.databinding.FragmentIapSecondOpenBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.CommonUtils2
import app.core.IapSecondOpenAction
import app.core.InAppPurchaseListener
import app.core.ProductQueryListener
import app.core.SubscriptionPurchaseListener
import core.BillingManager
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.Stack
import kotlin.math.pow
import kotlin.math.round
import com.example.baseproject.base.viewModel

class IAPSecondOpenFragment :
    BaseIapFragment<FragmentIapSecondOpenBinding>(FragmentIapSecondOpenBinding::inflate) {

    @JvmField
    var productSku: String? = null
    var retryCount = 0

    /**
     * Each action is built around this fragment with an integer code, and these same instances are
     * also pushed into primaryQueue.
     */
    val primaryActions = arrayListOf(*arrayOf(
        IapSecondOpenAction(this, 0),
        IapSecondOpenAction(this, 3),
        IapSecondOpenAction(this, 4)
    ))

    val secondaryActions = arrayListOf(*arrayOf(
        IapSecondOpenAction(this, 5),
        IapSecondOpenAction(this, 6),
        IapSecondOpenAction(this, 7),
        IapSecondOpenAction(this, 8)
    ))

    /**
     * Holds the same action instances as primaryActions, pushed in list order, so the last one added is on
     * top.
     */
    val primaryQueue: Stack<() -> Any?> = Stack<() -> Any?>().apply { addAll(primaryActions) }
    /**
     * Filled like primaryQueue, so the action built with 8 is on top and popped first. addAll
     * compiles because IapSecondOpenAction is a no-argument function type.
     */
    val secondaryQueue: Stack<() -> Any?> = Stack<() -> Any?>().apply { addAll(secondaryActions) }

    @JvmField
    var analyticsPrefix: String = ""

    /**
     * Rounds to the currency's default fraction digits, then formats for the device locale. USD
     * has 2 digits, so 9.96666 times 100 rounds to 997 and 9.97 is formatted. Currencies reporting
     * -1 digits are coerced to 0, and round takes exact halves to the even neighbour.
     */
    fun formatPrice(amount: Double, currencyCode: String): String {
        val locale = Locale.getDefault()
        val currency = Currency.getInstance(currencyCode)
        val fractionDigits = currency.defaultFractionDigits.coerceIn(0, 6)
        val factor = 10.0.pow(fractionDigits)
        val rounded = round(amount * factor) / factor
        return NumberFormat.getCurrencyInstance(locale).apply {
            this.currency = currency
            minimumFractionDigits = fractionDigits
            maximumFractionDigits = fractionDigits
            isGroupingUsed = true
        }.format(rounded)
    }

    override fun FragmentIapSecondOpenBinding.initView2() {
        closeButton.setSingleClick(action = IapSecondOpenAction(this@IAPSecondOpenFragment, 9))
        continueLabel.isSelected = true
        bestValueText.isSelected = true
        firstFeatureText.isSelected = true
        secondFeatureText.isSelected = true
        thirdFeatureText.isSelected = true
        continueButton.setSingleClick(action = IapSecondOpenAction(this@IAPSecondOpenFragment, 10))
    }

    override fun initData() {}

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.apply {
            showHomeAdsIfReady()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.apply {
            hideHomeAds()
        }
        // The flag is set and the three events are logged on every resume, not only the first time
        // the screen opens.
        PreferenceHelper.getInstance().setValue("IAP_SECOND_OPEN_SHOWN", true)
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_second_screen")
        logEventWithVersion("iap_second_screen_${viewModel.sourceName}")
    }

    override fun FragmentIapSecondOpenBinding.onViewBound() {
        val productId = viewModel.sourceName
        var idApp = productId.ifBlank { "hm_auto" }
        var fType = "_sale_ob"

        analyticsPrefix = "${idApp}${fType}"

        logEventWithVersion(analyticsPrefix)

        // Adds strike-through while keeping the view's other paint flags.
        oldPriceText.paintFlags = oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val fragSub = "subs"
        BillingManager.instance.apply {
            when (fragSub) {
                "subs" -> {
                    fetchSubscriptionDetails("com.hand.control.yearly.sale", true, true, SubscriptionPurchaseListener(this@IAPSecondOpenFragment))
                }

                "inapp" -> {
                    fetchInAppDetails("com.hand.control.yearly.sale", InAppPurchaseListener(this@IAPSecondOpenFragment))
                }
            }
        }

        // Purchases are queried for both product types, each with its own listener built around
        // this fragment.
        BillingManager.instance.queryPurchases(
            "subs", ProductQueryListener(this@IAPSecondOpenFragment, 1)
        )

        BillingManager.instance.queryPurchases(
            "inapp", ProductQueryListener(this@IAPSecondOpenFragment, 0)
        )

    }

    fun logDebug(msg: String) {
        CommonUtils2.showToast(1, msg)
    }
}
