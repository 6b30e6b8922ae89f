/*
 * Lets the user pick between two subscription plans and shows each plan with its price per week.
 * selectPlan keeps selectedPlan and the selected state of both cards in step, and the card clicks
 * wired in initListener go through PlanClickAction objects that hold this fragment and the
 * binding. When the view is bound, the fragment logs an event named from the source, then asks
 * BillingManager for both products' subscription details and for existing purchases, passing
 * helper objects that hold this fragment. updatePriceText fills the monthly card and updatePrices
 * the yearly one, and both turn micros into text with formatPrice.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.databinding.FragmentIapUpdateMonthBinding
import com.sdk.android_xcore.common.setSingleClick
import app.core.CommonUtils2
import app.core.FragmentTaskAction
import app.core.IapLoadPricesLambda
import app.core.UpdateMonthPriceCallback
import app.core.ProductPriceLoader
import app.core.PurchaseProcessor
import core.BillingManager
import java.text.NumberFormat
import java.util.Currency
import java.util.Stack
import com.example.baseproject.base.viewModel

/**
 * The monthly upgrade paywall: the monthly and the yearly plan with their per-week prices, the
 * current plan's dates, and a purchase of the selected plan.
 */
class IapUpdateMonthFragment : BaseIapFragment<FragmentIapUpdateMonthBinding>(FragmentIapUpdateMonthBinding::inflate) {

    enum class PlanType { MONTHLY, YEARLY }

    var selectedProductId: String? = null
    var selectedRank = 0
    var selectedPlan = PlanType.MONTHLY
    var analyticsPrefix: String = ""

    val initialTasks = arrayListOf<() -> Unit>(
        FragmentTaskAction(this, 0),
        FragmentTaskAction(this, 5),
        FragmentTaskAction(this, 6)
    )
    val alternateTasks = arrayListOf<() -> Unit>(
        FragmentTaskAction(this, 7),
        FragmentTaskAction(this, 8),
        FragmentTaskAction(this, 9),
        FragmentTaskAction(this, 10)
    )
    /**
     * Stack.addAll pushes in list order, so pop returns the last task of each list first.
     */
    val alternateStack = Stack<() -> Unit>().apply { addAll(alternateTasks) }
    val initialStack = Stack<() -> Unit>().apply { addAll(initialTasks) }

    override fun initData() {}

    /**
     * These events are logged on every resume, so coming back to this screen counts again; the
     * last event name carries the source.
     */
    override fun onResume() {
        super.onResume()
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_udm_screen")
        logEventWithVersion("iap_udm_screen_${viewModel.sourceName}")
    }

    override fun FragmentIapUpdateMonthBinding.onViewBound() {
        // A blank source falls back to hm_auto, so an empty source gives hm_auto_upsell_month.
        analyticsPrefix = "${viewModel.sourceName.ifBlank { "hm_auto" }}_upsell_month"
        logEventWithVersion(analyticsPrefix)
        // Applies the kept plan to the fresh binding, since the field outlives the view.
        selectPlan(this, selectedPlan)
        BillingManager.instance.queryPurchases("subs", PurchaseProcessor(this@IapUpdateMonthFragment, 2))
        val billingManager = BillingManager.instance
        val subscriptionType = "subs"
        if (subscriptionType == "subs") {
            billingManager.fetchSubscriptionDetails("com.hand.control.submonth", true, true, UpdateMonthPriceCallback(this@IapUpdateMonthFragment))
            billingManager.fetchSubscriptionDetails("com.hand.control.yearly", true, true, ProductPriceLoader(this@IapUpdateMonthFragment))
        } else if (subscriptionType == "inapp") {
            billingManager.fetchInAppDetails("com.hand.control.submonth", IapLoadPricesLambda(this@IapUpdateMonthFragment))
        }
        BillingManager.instance.queryPurchases("subs", PurchaseProcessor(this@IapUpdateMonthFragment, 0))
        BillingManager.instance.queryPurchases("inapp", PurchaseProcessor(this@IapUpdateMonthFragment, 1))
    }

    override fun FragmentIapUpdateMonthBinding.initListener() {
        // The two cards differ only in the index passed to PlanClickAction; the close and later
        // buttons share task 11.
        clMonthly.setSingleClick(action = PlanClickAction(this@IapUpdateMonthFragment, this, 0))
        clYearly.setSingleClick(action = PlanClickAction(this@IapUpdateMonthFragment, this, 1))
        ivClose.setSingleClick(action = FragmentTaskAction(this@IapUpdateMonthFragment, 11))
        ivContinue.setSingleClick(action = FragmentTaskAction(this@IapUpdateMonthFragment, 2))
        btnLater.setSingleClick(action = FragmentTaskAction(this@IapUpdateMonthFragment, 11))
    }

    /** Marks the chosen plan's card as selected. */
    fun selectPlan(binding: FragmentIapUpdateMonthBinding, planType: PlanType) {
        selectedPlan = planType
        binding.clMonthly.isSelected = planType == PlanType.MONTHLY
        binding.ivMonth.isSelected = planType == PlanType.MONTHLY
        binding.clYearly.isSelected = planType == PlanType.YEARLY
        binding.ivYear.isSelected = planType == PlanType.YEARLY
    }

    /** The monthly card: the recurring phase's price, and per week a twelfth of a year's worth over 52 weeks. */
    fun updatePriceText(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // Billing results can arrive after the fragment has left its activity, and first() would
        // throw on an empty list, so both cases return early.
        if (!isAdded || pricingPhases.isEmpty()) return
        // A billingCycleCount of 0 marks the phase that recurs indefinitely, which is the regular
        // price after any intro phase; when there is none, the first phase is used.
        val phase = pricingPhases.find { it.billingCycleCount == 0 } ?: pricingPhases.first()
        binding.tvOfferMonth.text = phase.formattedPrice
        // Monthly micros times 12, divided by 52 in integer math: 4,990,000 gives 1,151,538, shown
        // as about 1.15 in the phase's currency.
        binding.tvPerWeekMonth.text = formatPrice(phase.priceAmountMicros * 12 / 52, phase.priceCurrencyCode)
    }

    /** The yearly card: the recurring phase's price, and per week the yearly price over 52 weeks. */
    fun updatePrices(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        if (!isAdded || pricingPhases.isEmpty()) return
        val phase = pricingPhases.find { it.billingCycleCount == 0 } ?: pricingPhases.first()
        binding.tvOfferYear.text = phase.formattedPrice
        // Yearly micros divided by 52 in integer math: 29,990,000 gives 576,730, shown as about
        // 0.58.
        binding.tvPerWeekYear.text = formatPrice(phase.priceAmountMicros / 52, phase.priceCurrencyCode)
    }

    private fun formatPrice(priceInMicros: Long, currencyCode: String): String {
        // Uses the device locale's currency layout with the phase's currency; Currency.getInstance
        // throws on a code it does not know, and dividing by 1,000,000.0 turns micros into whole
        // units.
        val currencyFormat = NumberFormat.getCurrencyInstance()
        currencyFormat.currency = Currency.getInstance(currencyCode)
        return currencyFormat.format(priceInMicros / 1_000_000.0)
    }

    fun logMessage(msg: String) {
        CommonUtils2.showToast(1, msg)
    }
}
