/*
 * Builds a subscription wall with weekly, monthly and yearly plan cards, one of which is
 * highlighted according to selectedIndex. When the view is bound it logs an analytics event, asks
 * BillingManager for each plan's product details and existing purchases, and hands the replies to
 * callbacks that fill in the cards on the main thread. Clicks on the cards, the close button and
 * the offer image are delegated to action objects built with this fragment. onResume and onPause
 * log screen events and switch the host activity's home ads off and back on.
 */
package com.example.baseproject.presentation.screen.iap

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.CommonUtils2
import app.core.IapPlanClickAction
import app.core.IapWallAction
import app.core.ThirdWallPriceCallback
import app.core.IapPriceSetupCallback
import app.core.ProductDetailsPriceCollector
import app.core.PurchaseResultHandler2
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapThirdWallBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import core.BillingManager
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IAPThirdWallFragment : BaseIapFragment<FragmentIapThirdWallBinding>(FragmentIapThirdWallBinding::inflate) {
    /**
     * Three actions built with codes 0, 4 and 5, copied into primaryStack at construction.
     */
    val primaryActions = arrayListOf<() -> Unit>(IapWallAction(this, 0), IapWallAction(this, 4), IapWallAction(this, 5))
    /**
     * Selects the highlighted card in updateSelectedPlan: 0 is weekly, 1 is monthly, and any other
     * value is yearly.
     */
    var selectedIndex = 0

    val stepActions = arrayListOf<() -> Unit>(IapWallAction(this, 6), IapWallAction(this, 7), IapWallAction(this, 8), IapWallAction(this, 9)
    )

    /**
     * Stack.addAll appends in list order, so the last action is on top and pops come out as code
     * 9, 8, 7, 6; primaryStack likewise pops code 5 first.
     */
    val stepStack = Stack<() -> Unit>().apply { addAll(stepActions) }
    val primaryStack = Stack<() -> Unit>().apply { addAll(primaryActions) }

    var productId: String? = null

    override fun FragmentIapThirdWallBinding.initView2() {
        binding.apply {
            subtitleText.isSelected = true
            closeButton.setSingleClick { IapWallAction(this@IAPThirdWallFragment, 10).invoke() }
            weeklyPriceBinding.root.setSingleClick { IapWallAction(this@IAPThirdWallFragment, 11).invoke() }
            // The monthly and yearly cards go through IapPlanClickAction, which also gets the
            // binding, while the weekly card, close button and offer image use IapWallAction.
            monthlyPriceBinding.root.setSingleClick { IapPlanClickAction(this@IAPThirdWallFragment, binding, 1).invoke() }
            yearlyPriceBinding.root.setSingleClick { IapPlanClickAction(this@IAPThirdWallFragment, binding, 0).invoke() }
            claimOfferButton.isSelected = true
            claimOfferImage.setSingleClick { IapWallAction(this@IAPThirdWallFragment, 1).invoke() }
        }
    }

    override fun initData() {

    }

    companion object {
        @JvmStatic
        fun selectLayout(view: View) {
            val bgLayout = view.findViewById<ImageView>(R.id.bg_layout)
            view.findViewById<TextView>(R.id.tv_price_des).show()
            bgLayout.setImageResource(R.drawable.bg_green_stroke_nearly_black_fill_16_2)
        }
    }

    var retryCount = 0

    var analyticsPrefix = ""

    override fun FragmentIapThirdWallBinding.onViewBound() {
        val reviewStatus = getViewModel().sourceName
        // A blank sourceName gives "hm_auto_mainB", and a source "push" gives "push_mainB".
        analyticsPrefix = (if (reviewStatus.isBlank()) "hm_auto" else reviewStatus) + "_mainB"
        logEventWithVersion(analyticsPrefix)
        binding.apply {
            monthlyPriceBinding.tvPriceDes.hide()
            yearlyPriceBinding.tvPriceDes.hide()
            // Resetting to weekly and redrawing shows the weekly description before any price has
            // arrived.
            selectedIndex = 0 // Set initial selection
            updateSelectedPlan()

            // The product type is fixed to subscriptions; the in-app branch only runs for other types
            val weeklyBilling = BillingManager.instance
            if ("subs" == "subs") {
                // The billing reply is posted to the main thread through lifecycleScope, so UI
                // updates run on the UI thread and are cancelled once the fragment is destroyed.
                weeklyBilling.fetchSubscriptionDetails("com.hand.control.weekly", true, true) { details, phases ->
                    lifecycleScope.launch(Dispatchers.Main) { updatePriceWeekUI(details, phases) }
                }
            } else if ("subs" == "inapp") {
                weeklyBilling.fetchInAppDetails("com.hand.control.weekly", IapPriceSetupCallback(this@IAPThirdWallFragment))
            }
            val monthlyBilling = BillingManager.instance
            if ("subs" == "subs") {
                monthlyBilling.fetchSubscriptionDetails("com.hand.control.submonth", true, true) { details, phases ->
                    lifecycleScope.launch(Dispatchers.Main) { setupMonthlyPrice3(details, phases) }
                }
            } else if ("subs" == "inapp") {
                monthlyBilling.fetchInAppDetails("com.hand.control.submonth", ThirdWallPriceCallback(this@IAPThirdWallFragment))
            }
            val yearlyBilling = BillingManager.instance
            if ("subs" == "subs") {
                yearlyBilling.fetchSubscriptionDetails("com.hand.control.yearly", true, true) { details, phases ->
                    lifecycleScope.launch(Dispatchers.Main) { setupYearlyPrice1(details, phases) }
                }
            } else if ("subs" == "inapp") {
                yearlyBilling.fetchInAppDetails("com.hand.control.yearly", ProductDetailsPriceCollector(this@IAPThirdWallFragment))
            }
            // Existing purchases are queried for both product types, each with its own handler
            // code.
            BillingManager.instance.queryPurchases("subs", PurchaseResultHandler2(this@IAPThirdWallFragment, 0))
            BillingManager.instance.queryPurchases("inapp", PurchaseResultHandler2(this@IAPThirdWallFragment, 1))

        }
    }

    fun logMessage(msg: String) {
        // Shows the message as a toast rather than writing it to the log.
        CommonUtils2.showToast(1, msg)
    }

    fun updateSelectedPlan() {
        binding.apply {
            // Every card is first reset to the grey background with its description hidden;
            // without this, a previously selected card would stay highlighted.
            val layouts = listOf(weeklyPriceBinding.root, yearlyPriceBinding.root, monthlyPriceBinding.root)
            layouts.forEach { layout ->
                val bgLayout = layout.findViewById<ImageView>(R.id.bg_layout)
                val priceDes = layout.findViewById<TextView>(R.id.tv_price_des)
                bgLayout.setImageResource(R.drawable.bg_grey_stroke_black_grey_fill_16_2)
                priceDes.hide()
            }
            when (selectedIndex) {
                0 -> {
                    selectLayout(weeklyPriceBinding.root)
                }

                1 -> {
                    selectLayout(monthlyPriceBinding.root)
                }

                else -> {
                    selectLayout(yearlyPriceBinding.root)
                }
            }
        }
    }

    override fun onPause() {
        // Paired with onResume: home ads are hidden while this wall is visible and offered again
        // when it loses focus. The safe cast makes both a no-op under any other activity.
        super.onPause()
        (activity as? MainActivity)?.showHomeAdsIfReady()
    }
    
    override fun onResume() {
        super.onResume()
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_mainB_screen")
        // Unlike analyticsPrefix, a blank sourceName is not replaced here, so the event becomes
        // "iap_mainB_screen_".
        logEventWithVersion("iap_mainB_screen_${getViewModel().sourceName}")
        (activity as? MainActivity)?.hideHomeAds()
    }

    fun updatePriceWeekUI(details: ProductDetails, phases: List<ProductDetails.PricingPhase>) {
        // Billing replies can arrive after the fragment has been detached, when getString and the
        // binding must not be used.
        if (!isAdded) return
        var priceFree: String? = null
        var price: String? = null

        // With a trial or intro offer the first phase is the offer and the recurring phase has no cycle count
        if (phases.size > 1) {
            priceFree = phases[0].formattedPrice
            // For phases [intro, recurring] the card shows the intro price, and the description
            // names the recurring price. If no phase has a zero cycle count, price stays null and
            // the description gets an empty string.
            price = phases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
        } else {
            // phases must hold at least one entry here.
            price = phases[0].formattedPrice
        }

        Log.d("okokokokokok", "$price $priceFree")

        // The offer price takes precedence over the regular price in the headline.
        binding.weeklyPriceBinding.tvPrice.setText(priceFree ?: price)
        binding.weeklyPriceBinding.tvPriceDes.setText(getString(R.string.unlock_text_then_main, price ?: ""))
    }
}
