/*
 * Runs the secret-sale purchase screen: it logs analytics events for the screen, counts down to a
 * sale end time read from preferences, and fetches the sale subscription's pricing to fill the
 * price labels. onViewBound does the main work: it derives saleEventName, starts the countdown and
 * asks BillingManager for product details, whose callback hands the pricing phases to
 * updateSalePrices on the main thread. The timer is kept in countDownTimer so a restart or
 * onDestroyView can cancel it, and the claim handler reads saleEventName when it is clicked.
 */
package com.example.baseproject.presentation.screen.iap

import android.os.CountDownTimer
import androidx.lifecycle.lifecycleScope
import app.core.CommonUtils2
import app.core.SaleCountdownTimer
import app.core.RetryAction
import com.example.baseproject.databinding.FragmentIapSecretSaleBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import core.BillingManager
import java.util.Stack
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.example.baseproject.base.viewModel

class IAPSecretSaleFragment : BaseIapFragment<FragmentIapSecretSaleBinding>(FragmentIapSecretSaleBinding::inflate) {

    override fun FragmentIapSecretSaleBinding.initView2() {
        disclaimerText.isSelected = true
        claimOfferButton.isSelected = true

        closeButton.setSingleClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // The event name comes from saleEventName at click time, so with a blank source the event
        // is "hm_auto_sale_gift_claim".
        claimOfferImage.setSingleClick {
            logEventWithVersion(saleEventName + "_claim")
            RetryAction(this@IAPSecretSaleFragment, 10).invoke()
        }
    }
    var pendingSku: String? = null

    private var retryCount = 0
    private var countDownTimer: CountDownTimer? = null

    override fun initData() {
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * Home ads are hidden while this screen is resumed and offered again on pause, but only when
     * the host is MainActivity.
     */
    override fun onPause() {
        super.onPause()
        if (activity is MainActivity) {
            (activity as MainActivity).showHomeAdsIfReady()
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is MainActivity) {
            (activity as MainActivity).hideHomeAds()
        }
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_secret_sale_screen")
        logEventWithVersion("iap_secret_sale_screen_" + viewModel.sourceName)
    }

    val primaryActions = arrayListOf(
        { },
        { },
        { },
    )

    val secondaryActions = arrayListOf(
        { },
        { },
        { },
        { },
    )


    val remainingSecondaryActions = Stack<() -> Unit>()
    val remainingPrimaryActions = Stack<() -> Unit>()


    /**
     * Property initializers and init blocks run in declaration order, so both lists are already
     * filled here; moving this block above them would copy empty lists. The last action added ends
     * up on top of each stack.
     */
    init {
        remainingSecondaryActions.addAll(secondaryActions)
        remainingPrimaryActions.addAll(primaryActions)
    }

    var saleEventName = ""
    override fun FragmentIapSecretSaleBinding.onViewBound() {
        val source = viewModel.sourceName
        // For example, a blank source gives "hm_auto_sale_gift" and a source "home" gives
        // "home_sale_gift".
        saleEventName = (if (source.isBlank()) "hm_auto" else source) + "_sale_gift"
        logEventWithVersion(saleEventName)
        logEventWithVersion("iap_secret_sale_screen")

        // Count down to the sale end time stored in preferences (epoch millis)
        var endTime = 0L
        // endTime stays 0 when the key is missing, preferences is null or reading throws, which
        // makes diff negative and shows "00:00".
        try {
            val preferences = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                endTime = preferences.getLong("IAP_SALE_END_TIME", 0L)
            }
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
        }
        val diff = endTime - System.currentTimeMillis()
        if (diff <= 0) {
            binding.minutesText.text = "00"
            binding.secondsText.text = "00"
        } else {
            // Any running timer is cancelled first so two timers never update the same labels.
            countDownTimer?.cancel()
            val fragmentTimer = SaleCountdownTimer(diff, this@IAPSecretSaleFragment)
            // The value start() returns is stored so onDestroyView can cancel it.
            countDownTimer = fragmentTimer.start()
        }

        // The sale product is a subscription, so only the subscription query runs
        val productType = "subs"
        val billingManager = BillingManager.instance
        if (productType == "subs") {
            billingManager.fetchSubscriptionDetails("com.hand.control.weekly.sale", true, true) { productDetails, _ ->
                val pricingPhases = productDetails.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList.orEmpty()
                if (pricingPhases.isNotEmpty()) {
                    // The billing callback may arrive on another thread, so binding updates are
                    // moved to Main; lifecycleScope drops them once the fragment's lifecycle is
                    // destroyed. An offer with no pricing phases leaves the labels unchanged.
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateSalePrices(productDetails, pricingPhases)
                    }
                }
            }
        } else if (productType == "inapp") {
            billingManager.fetchInAppDetails("com.hand.control.weekly.sale") { productDetails, _ ->
                logMessage("call updateSalePrices inapp")

                val pricingPhases = productDetails.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList.orEmpty()
                if (pricingPhases.isNotEmpty()) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateSalePrices(productDetails, pricingPhases)
                    }
                }
            }
        }

        BillingManager.instance.queryPurchases("subs") { _ ->
            logMessage("updateStateJon subs")
        }
        BillingManager.instance.queryPurchases("inapp") { _ ->
            logMessage("updateStateJon inapp")
        }
    }

    /**
     * Rounds to the currency's own fraction digits before formatting in the default locale, for
     * example 1234.6 with "JPY" (0 digits, factor 1) becomes 1235 and prints with grouping as
     * "¥1,235" in a US locale. coerceIn turns the -1 that Currency reports for codes without
     * fraction digits into 0. currencyCode must be a valid ISO 4217 code, otherwise
     * Currency.getInstance throws IllegalArgumentException.
     */
    internal fun formatPrice(amount: Double, currencyCode: String): String {
        val locale = Locale.getDefault()
        val currency = Currency.getInstance(currencyCode)
        val fractionDigits = currency.defaultFractionDigits.coerceIn(0, 6)
        val factor = 10.0.pow(fractionDigits)
        val roundedAmount = Math.rint(amount * factor) / factor
        val currencyFormat = NumberFormat.getCurrencyInstance(locale)
        currencyFormat.currency = currency
        currencyFormat.minimumFractionDigits = fractionDigits
        currencyFormat.maximumFractionDigits = fractionDigits
        currencyFormat.isGroupingUsed = true
        return currencyFormat.format(roundedAmount)
    }

    fun logMessage(message: String) {
        CommonUtils2.showToast(1, message)
    }

}
