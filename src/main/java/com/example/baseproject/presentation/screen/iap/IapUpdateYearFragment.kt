/*
 * Shows a yearly subscription upsell screen. When the view is bound, it logs an upsell event, asks
 * BillingManager for the yearly product's subscription details and for existing subs and inapp
 * purchases, and binds the close, continue and later buttons to ReloadAction instances. Prices
 * reach the screen through applyPricingPhases, which picks a phase, derives a per-week figure and
 * writes both prices into the binding. The two stacks are filled from the action lists at
 * construction, so the last-added action is the first one popped.
 */
package com.example.baseproject.presentation.screen.iap

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.databinding.FragmentIapUpdateYearBinding
import com.sdk.android_xcore.common.setSingleClick
import core.BillingManager
import app.core.CommonUtils2
import app.core.IapUpdateYearPriceHandler
import app.core.PurchaseUpdateHandler
import core.ReloadAction
import core.SubsPriceHandler
import java.text.NumberFormat
import java.util.Currency
import java.util.Stack
import com.example.baseproject.base.viewModel

class IapUpdateYearFragment : BaseIapFragment<FragmentIapUpdateYearBinding>(FragmentIapUpdateYearBinding::inflate) {
    var lastProductId: String? = null
    var retryCount = 0
    var upsellEventName: String = ""
    val firstStepActions = arrayListOf<() -> Unit>(
        ReloadAction(this, 0),
        ReloadAction(this, 3),
        ReloadAction(this, 4)
    )
    val secondStepActions = arrayListOf<() -> Unit>(
        ReloadAction(this, 5),
        ReloadAction(this, 6),
        ReloadAction(this, 7),
        ReloadAction(this, 8)
    )
    /**
     * Stack.pop returns the last pushed element, so this stack yields the step-7/8 action list in
     * reverse, with index 8 first.
     */
    val secondStepStack = Stack<() -> Unit>().apply { addAll(secondStepActions) }
    val firstStepStack = Stack<() -> Unit>().apply { addAll(firstStepActions) }

    companion object {

        /**
         * Converts micros to major units using the device's default locale, with the given ISO
         * currency code; for example, 49_990_000 micros in USD under a US locale becomes "$49.99".
         */
        fun formatPrice(
            fragment: IapUpdateYearFragment, priceInMicros: Long, currencyCode: String
        ): String {
            val currencyFormat = NumberFormat.getCurrencyInstance()
            currencyFormat.currency = Currency.getInstance(currencyCode)
            val price = priceInMicros / 1_000_000.0
            return currencyFormat.format(price)
        }

        fun showMessage(message: String) {
            CommonUtils2.showToast(1, message)
        }
    }

    override fun initData() {}

    /**
     * Screen events are logged on every resume, not only on first display, so returning from the
     * background counts again.
     */
    override fun onResume() {
        super.onResume()
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_udy_screen")
        val productId = viewModel.sourceName
        logEventWithVersion("iap_udy_screen_$productId")
    }

    override fun FragmentIapUpdateYearBinding.onViewBound() {
        val productId = viewModel.sourceName
        // A blank source name falls back to "hm_auto", giving "hm_auto_upsell_month"; a source of
        // "home" gives "home_upsell_month".
        upsellEventName = "${productId.ifBlank { "hm_auto" }}_upsell_month"
        logEventWithVersion(upsellEventName)
        BillingManager.instance.queryPurchases("subs", PurchaseUpdateHandler(this@IapUpdateYearFragment, 2))
        val billingManager = BillingManager.instance
        val subscriptionType = "subs"
        // The type is fixed to "subs" just above, so only the subscription details request runs
        // here.
        if (subscriptionType == "subs") {
            billingManager.fetchSubscriptionDetails(
                "com.hand.control.yearly", true, true, SubsPriceHandler(this@IapUpdateYearFragment)
            )
        } else if (subscriptionType == "inapp") {
            billingManager.fetchInAppDetails(
                "com.hand.control.yearly", IapUpdateYearPriceHandler(this@IapUpdateYearFragment)
            )
        }

        BillingManager.instance.queryPurchases("subs", PurchaseUpdateHandler(this@IapUpdateYearFragment, 0))
        BillingManager.instance.queryPurchases("inapp", PurchaseUpdateHandler(this@IapUpdateYearFragment, 1))
    }

    override fun FragmentIapUpdateYearBinding.initListener() {
        ivClose.setSingleClick(action = ReloadAction(this@IapUpdateYearFragment, 9))

        ivContinue.setSingleClick(action = ReloadAction(this@IapUpdateYearFragment, 10))

        btnLater.setSingleClick(action = ReloadAction(this@IapUpdateYearFragment, 11))
    }

    /**
     * Applies the given pricing phases to the UI and updates the relevant text fields.
     *
     * @param pricingPhases The list of pricing phases to apply
     */
    suspend fun applyPricingPhases(pricingPhases: List<ProductDetails.PricingPhase>) {
        // Skipped when the fragment is detached, so late billing callbacks do not touch a missing
        // view, and when there is no phase to choose from.
        if (!isAdded || pricingPhases.isEmpty()) return

        // Prefer the recurring phase; the per-week price is the yearly price spread over 52 weeks
        val phase = pricingPhases.find { it.billingCycleCount == 0 } ?: pricingPhases.first()
        // Integer division truncates: 49_990_000 / 52 = 961_346 micros, which formats as about
        // $0.96.
        val weeklyPrice = phase.priceAmountMicros / 52
        val formattedWeeklyPrice =
            formatPrice(this, weeklyPrice, phase.priceCurrencyCode)

        // The binding is nullable, so these writes do nothing once the view has been destroyed.
        binding?.tvOfferYear?.text = phase.formattedPrice
        binding?.tvPerWeekYear?.text = formattedWeeklyPrice
    }
}
