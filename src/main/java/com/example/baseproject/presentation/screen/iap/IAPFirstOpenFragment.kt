/*
 * Shows a first-open purchase screen. initView logs an event named from the view model's source,
 * reveals the close button after two seconds, and asks BillingManager for the weekly
 * subscription's pricing phases. It also queries existing subs and in-app purchases. The pricing
 * callback hops to the main dispatcher and feeds showPrice, which fills the price and subtitle
 * views only while the fragment is added. Close and continue clicks go to FirstOpenAction, while
 * onResume hides the activity's home ads and onPause asks it to show them again.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.core.CommonUtils2
import app.core.FirstOpenAction
import app.core.ProductPriceCallback
import app.core.PurchaseTierCallback
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapFirstOpenBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import core.BillingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.example.baseproject.base.viewModel

class IAPFirstOpenFragment :
    BaseIapFragment<FragmentIapFirstOpenBinding>(FragmentIapFirstOpenBinding::inflate) {

    var source: String? = null
    val primaryCallbacks = arrayListOf<() -> Unit>(
        {}, {}, {}
    )
    val secondaryCallbacks = arrayListOf<() -> Unit>(
        {}, {}, {}, {}
    )
    var index = 0
    /**
     * Each stack copies its list once, at construction, and a Stack pops the last added entry
     * first.
     */
    val secondaryQueue: java.util.Stack<() -> Unit> = java.util.Stack<() -> Unit>().apply {
        addAll(secondaryCallbacks)
    }
    val primaryQueue: java.util.Stack<() -> Unit> = java.util.Stack<() -> Unit>().apply {
        addAll(primaryCallbacks)
    }

    override fun FragmentIapFirstOpenBinding.initView2() {
        closeButton.setSingleClick {
            FirstOpenAction(this@IAPFirstOpenFragment, 9).invoke()
        }

        enjoyText.isSelected = true
        subtitleText.isSelected = true

        continueButton.setSingleClick {
            FirstOpenAction(this@IAPFirstOpenFragment, 10).invoke()
        }
    }

    override fun initData() {}

    var firstOpenEvent = ""

    override fun FragmentIapFirstOpenBinding.initView() {
        // A blank source name falls back to hm_auto, giving "hm_auto_first_open".
        firstOpenEvent = "${viewModel.sourceName.ifBlank { "hm_auto" }}_first_open"
        logEventWithVersion(firstOpenEvent)

        closeButton.hide()
        continueLabel.isSelected = true
        titleText.isSelected = true

        // The close button only shows up after a delay.
        lifecycleScope.launch {
            delay(2000)
            // The binding is read null-safely because the view may already be gone when the
            // two-second delay ends.
            binding?.closeButton?.show()
        }

        setupPrice()

        BillingManager.instance.queryPurchases("subs", PurchaseTierCallback(this@IAPFirstOpenFragment, 1))
        BillingManager.instance.queryPurchases("inapp", PurchaseTierCallback(this@IAPFirstOpenFragment, 0))
    }

    private fun setupPrice() {
        val productType = "subs"
        val billingManager = BillingManager.instance
        if (productType == "subs") {
            billingManager.fetchSubscriptionDetails("com.hand.control.weekly", true, true) { _, pricingPhases ->
                lifecycleScope.launch(Dispatchers.Main) {
                    showPrice(pricingPhases)
                }
            }
        } else if (productType == "inapp") {
            billingManager.fetchInAppDetails("com.hand.control.weekly", ProductPriceCallback(this))
        }
    }

    fun showPrice(pricingPhases: List<ProductDetails.PricingPhase>) {
        // Updates are skipped once the fragment is detached, since getString and the binding need
        // it attached.
        if (isAdded) {
            var price1: String? = null
            var price2: String? = null

            // With several phases the first one is the intro price and the
            // endlessly recurring one (billing cycle count 0) is the main price.
            if (pricingPhases.size > 1) {
                // For example, phases [intro "$0.99" for one cycle, "$4.99" with count 0] put
                // "$0.99" in priceText and "$4.99" in the subtitle. A single "$4.99" phase leaves
                // price2 null, so priceText shows "$4.99".
                price2 = pricingPhases[0].formattedPrice
                val mainPrice =
                    pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
                price1 = mainPrice
            } else {
                price1 = pricingPhases[0].formattedPrice
            }
            Log.d("okokokokokok", "$price1 $price2")
            binding.priceText.text = price2 ?: price1
            // With several phases and none recurring endlessly, price1 stays null and the subtitle
            // gets an empty price.
            binding.subtitleText.text =
                getString(R.string.unlock_text_then_main, price1 ?: "")
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideHomeAds()
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_first_screen")
        // This event uses the raw source name, without the hm_auto fallback used for
        // firstOpenEvent.
        logEventWithVersion("iap_first_screen_${viewModel.sourceName}")
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.let(MainActivity::showHomeAdsIfReady)
    }

    fun logMessage(msg: String) {
        CommonUtils2.showToast(1, msg)
    }
}
