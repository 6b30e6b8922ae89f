/*
 * Drives a subscription paywall screen. Taps on the close button, the three price cards and the
 * continue button go to IapClickAction objects, each tagged with its own integer code. It asks
 * BillingManager for product details and existing purchases, and each result goes to a dedicated
 * callback that holds this fragment. The chosen plan lives in selectedPlanIndex, which
 * refreshPlanHighlight turns into one green card and two grey ones. initView resets the selection
 * to the weekly card every time it runs, and onResume logs screen events on every resume.
 */
package com.example.baseproject.presentation.screen.iap

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIAPBinding
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import app.core.BillingCallbackWrapper
import core.BillingManager
import app.core.CommonUtils2
import app.core.IapClickAction
import app.core.IapSetupPriceHandler
import app.core.IapSetupPriceLambda
import app.core.IapTierCallback2
import app.core.MonthlySubsCallback
import app.core.PriceLaunchAction
import app.core.ProductPriceUpdater
import app.core.PurchaseCallback3
import app.core.YearlySubsCallback
import java.util.Stack
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.example.baseproject.base.viewModel

class IAPFragment : BaseIapFragment<FragmentIAPBinding>(FragmentIAPBinding::inflate) {
    @JvmField
    var screenSource: String? = null

    // --- Plan state ---
    @JvmField
    var selectedPlanIndex = 0   // currently highlighted plan
    var pendingPlanIndex = 0

    /**
     * No behaviour is chosen here: each control's effect comes from the integer code passed to
     * IapClickAction. Changing what a button does means changing that code or how IapClickAction
     * handles it.
     */
    override fun FragmentIAPBinding.initView2() {
        ivClose.setSingleClick(
            func = IapClickAction(this@IAPFragment, 11)
        )

        priceWeekly.root.setSingleClick(
            func = IapClickAction(this@IAPFragment, 12)
        )

        priceYearly.root.setSingleClick(
            func = IapClickAction(this@IAPFragment, 13)
        )

        priceMonthly.root.setSingleClick(
            func = IapClickAction(
                this@IAPFragment, 1
            )
        )
        tvContinue.setSingleClick(
            func = IapClickAction(
                this@IAPFragment, 2
            )
        )
    }
    /**
     * These actions are built when the fragment is constructed, so each already holds this
     * fragment before any view exists, and initialStack is filled from this list.
     */
    val initialTasks = arrayListOf(
        IapClickAction(
            this@IAPFragment, 0
        ),
        IapClickAction(
            this@IAPFragment, 5
        ),
        IapClickAction(
            this@IAPFragment, 6
        )
    )
    val alternateTasks = arrayListOf(
        IapClickAction(
            this@IAPFragment, 7
        ),
        IapClickAction(
            this@IAPFragment, 8
        ),
        IapClickAction(
            this@IAPFragment, 9
        ),
        IapClickAction(
            this@IAPFragment, 10
        )
    )
    /**
     * Stack pops from the end, so alternateStack yields codes 10, 9, 8 and 7 in that order, and
     * initialStack yields 6, 5 and 0. The stacks hold the same action objects as the lists.
     */
    val alternateStack = Stack<() -> Any?>().apply { addAll(alternateTasks) }
    val initialStack = Stack<() -> Any?>().apply { addAll(initialTasks) }

    override fun initData() {

    }


    // --------------------------------------------------------
    //  Tracking
    // --------------------------------------------------------

    fun logMessage(msg: String) {
        // Shows msg as a long toast through CommonUtils2 rather than writing it to a log.
        CommonUtils2.showToast(android.widget.Toast.LENGTH_LONG, msg)

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen logs all three events again.
        // The third event folds viewModel.sourceName into its name.
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_screen_main")
        logEventWithVersion("iap_screen_main_${viewModel.sourceName}")
    }

    @JvmField
    var mainScreenKey: String = ""

    override fun FragmentIAPBinding.initView() {

        // A blank source falls back to hm_auto: an empty sourceName gives hm_auto_mainA, and a
        // source of home gives home_mainA.
        mainScreenKey = "${viewModel.sourceName.ifBlank { "hm_auto" }}_mainA"
        logEventWithVersion(mainScreenKey)
        // Tied to the view's lifecycle, so it repeats every 2 s until the view is
        // destroyed. The nullable cast skips the call while there is no MainActivity.
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                (activity as MainActivity?)?.hideHomeAds()
                delay(2_000)
            }
        }
        // Each view creation starts on the weekly card (index 0) and repaints the cards at once,
        // before any price has been filled in.
        selectedPlanIndex = 0
        refreshPlanHighlight()

// -----------------------------------------------------------------
// Price fetching
        BillingManager.instance.run {
            // The weekly product query returns through BillingCallbackWrapper, which gets the
            // BillingManager instance (this inside run), a PurchaseCallback3 built with code 6,
            // and the value 4.
            queryProduct(
                "com.hand.control.weekly", true, BillingCallbackWrapper(
                    this,
                    PurchaseCallback3(this@IAPFragment, 6),
                    4
                )
            )
        }

        BillingManager.instance.run {
            when ("subs") {
                "subs" -> {
                    // Each product id has its own callback class holding this fragment, so the
                    // weekly, monthly and yearly cards are filled by separate handlers.
                    fetchSubscriptionDetails(
                        "com.hand.control.weekly",
                        true, true, PriceLaunchAction(
                            this@IAPFragment,

                        )
                    )
                }

                "inapp" -> {
                    fetchInAppDetails(
                        "com.hand.control.weekly", IapSetupPriceLambda(
                            this@IAPFragment,

                        )
                    )
                }
            }
        }

        BillingManager.instance.run {
            when ("subs") {
                "subs" -> {
                    fetchSubscriptionDetails(
                        "com.hand.control.submonth",
                        true, true, MonthlySubsCallback(
                            this@IAPFragment,

                        )
                    )
                }

                "inapp" -> {
                    fetchInAppDetails(
                        "com.hand.control.submonth", ProductPriceUpdater(
                            this@IAPFragment,

                        )
                    )
                }
            }
        }

        BillingManager.instance.run {
            when ("subs") {
                "subs" -> {
                    fetchSubscriptionDetails(
                        "com.hand.control.yearly",
                        true, true, YearlySubsCallback(
                            this@IAPFragment,

                        )
                    )
                }
                "inapp" -> {
                    fetchInAppDetails(
                        "com.hand.control.yearly", IapSetupPriceHandler(
                            this@IAPFragment,

                        )
                    )
                }
            }
        }
        // Existing purchases are queried for both product types, and the trailing 0 and 1 give the
        // two IapTierCallback2 instances distinct codes.
        BillingManager.instance.queryPurchases("subs",
            IapTierCallback2(
                this@IAPFragment,
                0
            )
        )
        BillingManager.instance.queryPurchases("inapp",
            IapTierCallback2(
                this@IAPFragment,
                1
            )
        )

        // A TextView must be selected before a marquee ellipsize set in its layout will scroll.
        tvTitle1.apply { isSelected = true }
    }

    // --------------------------------------------------------
    //  Helpers
    // --------------------------------------------------------
    fun refreshPlanHighlight() {
        // The three cards share child ids, so the same ids resolve separately inside each card's
        // root.
        val weeklyBg = binding.priceWeekly.root.findViewById<ImageView>(R.id.bg_layout)
        val weeklyTagOnHead = binding.priceWeekly.root.findViewById<TextView>(R.id.tvTagOnHead)
        val weeklyPriceDes = binding.priceWeekly.root.findViewById<TextView>(R.id.tv_price_des)

        val yearlyBg = binding.priceYearly.root.findViewById<ImageView>(R.id.bg_layout)
        val yearlyTagBadge = binding.priceYearly.root.findViewById<TextView>(R.id.tvTagOnHead)
        val yearlyPriceDes = binding.priceYearly.root.findViewById<TextView>(R.id.tv_price_des)

        val monthlyBg = binding.priceMonthly.root.findViewById<ImageView>(R.id.bg_layout)
        val monthlyTagOnHead = binding.priceMonthly.root.findViewById<TextView>(R.id.tvTagOnHead)
        val monthlyPriceDes = binding.priceMonthly.root.findViewById<TextView>(R.id.tv_price_des)

        // All three backgrounds are reset to grey first, so only the card picked below ends up
        // green.
        listOf(
            weeklyBg,
            yearlyBg,
            monthlyBg
        ).forEach {
            it.setImageResource(
                R.drawable.bg_grey_stroke_black_grey_fill_16_2
            )
        }

        // Index 0 is weekly, 1 is monthly and 2 is yearly; any other value, such as 5, falls
        // through to the yearly card.
        when (selectedPlanIndex) {
            0 -> highlightSelectedPlan(
                binding.priceWeekly.root
            )

            1 -> highlightSelectedPlan(
                binding.priceMonthly.root
            )

            2 -> highlightSelectedPlan(
               binding.priceYearly.root
            )

            else -> highlightSelectedPlan(
                binding.priceYearly.root)
        }
    }

    companion object {

        /**
         * Turns one card green and reveals its price description only when that text is non-empty.
         * Nothing here hides a description; that is left to the code that sets the text.
         */
        fun highlightSelectedPlan(view: View) {
            val bgLayout = view.findViewById<ImageView>(R.id.bg_layout)
            val priceDes = view.findViewById<TextView>(R.id.tv_price_des)
            if (priceDes.text.isNullOrEmpty().not()) {
                priceDes.show()
            }
            bgLayout.setImageResource(R.drawable.bg_green_stroke_nearly_black_fill_16_2)
        }
    }
}
