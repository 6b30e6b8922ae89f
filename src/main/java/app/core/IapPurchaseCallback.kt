/*
 * Handles the billing result for three paywalls, chosen by kind: 6 is the main paywall, 7 the
 * third wall and 8 the monthly upgrade. Each branch casts target to its fragment and takes the
 * product id from the second value of the extra pair. On success it stores IS_REMOVE_ADS, shows a
 * toast, logs events, tells ADSManager of the purchase and moves on. On failure it logs events and
 * then runs one action popped from one of two stacks on the fragment, refilling and shuffling that
 * stack whenever it is empty. Any other kind returns Unit and does nothing.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import com.sdk.android_xcore.common.showToast
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Collections
import com.example.baseproject.base.viewModel

/**
 * The purchase result of three paywalls, told apart by kind: 6 the main paywall, 7 the third wall,
 * 8 the monthly upgrade. extra is the plan bought, (product type, product id); p1 whether it was
 * bought, p2 the purchases.
 */
@Suppress("UNCHECKED_CAST")
class IapPurchaseCallback(
    val target: Any?,
    val extra: Any?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * For kinds 6 to 8, p1 must be a non-null Boolean, or the cast throws before anything is
     * logged.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {

        // Every branch ends in Unit, so callers get Unit back whatever the billing outcome.
        return when (kind) {
            // Kind 6 expects target to be an IAPFragment and extra a pair whose second value is
            // the product id. For example, IapProducts.weekly yields com.hand.control.weekly.
            6 -> (p1 as Boolean).let { isSuccess ->
                val purchases = p2 as List<Purchase>?
                val _productId = (extra as Pair<String, String>).second
                val instance = target as IAPFragment
                when (isSuccess) {
                    // IS_REMOVE_ADS is written before anything else. HotTemplatePlays reads the
                    // same key, so from now on canPlay is false for every hot template and no
                    // reward dialog is shown.
                    true -> {
                        // Purchase successful
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        // requireContext throws if the fragment is already detached when billing
                        // reports back.
                        instance.requireContext().showToast(msg = "Billing Successful!")

                        // Four events are logged for any product: the screen key plus _buysc, the
                        // generic success, the main-paywall success, and that last name suffixed
                        // with the view model's source name.
                        instance.logEventWithVersion(instance.mainScreenKey + "_buysc")
                        instance.logEventWithVersion("iap_buy_successful")
                        instance.logEventWithVersion("iap_buy_successful_main")
                        instance.logEventWithVersion("iap_buy_successful_main_${instance.viewModel.sourceName}")

                        // Product events follow, and an id outside these three adds no further
                        // events.
                        when (_productId) {
                            "com.hand.control.weekly" -> {
                                // Only the weekly plan also records has_bought_weekly_before in
                                // preferences.
                                PreferenceHelper.instance.setValue("has_bought_weekly_before", true)
                                instance.logEventWithVersion("iap_buy_sub_week_success")
                                instance.logEventWithVersion("iap_buy_sub_week_success_main")
                                instance.logEventWithVersion("iap_buy_sub_week_success_main_${instance.viewModel.sourceName}")
                            }

                            "com.hand.control.submonth" -> {
                                instance.logEventWithVersion("iap_buy_sub_month_success")
                                instance.logEventWithVersion("iap_buy_sub_month_success_main")
                                instance.logEventWithVersion("iap_buy_sub_month_success_main_${instance.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                instance.logEventWithVersion("iap_buy_sub_year_success")
                                instance.logEventWithVersion("iap_buy_sub_year_success_main")
                                instance.logEventWithVersion("iap_buy_sub_year_success_main_${instance.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }

                        // ADSManager hears of the purchase only after the flag is stored and the
                        // events are logged.
                        ADSManager.instance.setPurchase()
                        // Going home comes last, once preferences and ad state already reflect the
                        // purchase.
                        instance.navigateTo(
                            R.id.homeFragment,
                            true,
                            true
                        )
                    }


                    // Failure events mirror the success names, with fail in place of successful;
                    // for example, iap_buy_fail_main and the screen key plus _buyfl.
                    false -> {
                        instance.logEventWithVersion("iap_buy_fail")
                        instance.logEventWithVersion(instance.mainScreenKey + "_buyfl")
                        instance.logEventWithVersion("iap_buy_fail_main")
                        instance.logEventWithVersion("iap_buy_fail_main_${instance.viewModel.sourceName}")

                        // For example, com.hand.control.submonth logs iap_buy_sub_month_fail,
                        // iap_buy_sub_month_fail_main, and the latter suffixed with the source
                        // name.
                        when (_productId) {
                            "com.hand.control.weekly" -> {
                                instance.logEventWithVersion("iap_buy_sub_week_fail")
                                instance.logEventWithVersion("iap_buy_sub_week_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_week_fail_main_${instance.viewModel.sourceName}")
                            }

                            "com.hand.control.submonth" -> {
                                instance.logEventWithVersion("iap_buy_sub_month_fail")
                                instance.logEventWithVersion("iap_buy_sub_month_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_month_fail_main_${instance.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                instance.logEventWithVersion("iap_buy_sub_year_fail")
                                instance.logEventWithVersion("iap_buy_sub_year_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_year_fail_main_${instance.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }
                        // Purchase failed or was canceled
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        // The follow-up depends on the stored flag. A user without IS_REMOVE_ADS
                        // draws from the alternate stack, and one who already has it draws from
                        // the initial stack.
                        if (!isRemoveAds) {
                            with(instance) {
                                // A stack is refilled only once it is empty, so one refill serves
                                // several later failed purchases, one entry each.
                                if (alternateStack.isEmpty()) {
                                    // The refill is the fragment's alternate tasks plus twelve
                                    // FillerAction(26) entries. With eight tasks, for example,
                                    // that gives twenty entries, and twenty-one after the insert
                                    // below.
                                    alternateStack.addAll(alternateTasks)
                                    alternateStack.addAll(Array(12) {
                                        FillerAction(26)
                                    })
                                    // Shuffling spreads the filler entries randomly among the real
                                    // tasks.
                                    Collections.shuffle(alternateStack)
                                    // IapClickAction kind 3 is inserted at index 0 after the
                                    // shuffle, so its position is fixed rather than random.
                                    alternateStack.add(0, IapClickAction(instance, 3))
                                }
                                // pop removes one entry and runs it, so each failed purchase
                                // consumes exactly one entry.
                                alternateStack.pop().invoke()
                            }
                        } else {
                            // The premium path repeats the same refill with the initial tasks,
                            // FillerAction(27) and IapClickAction kind 4.
                            with(instance) {
                                if (initialStack.isEmpty()) {
                                    initialStack.addAll(initialTasks)
                                    initialStack.addAll(Array(12) {
                                        FillerAction(27)
                                    })
                                    Collections.shuffle(initialStack)
                                    initialStack.add(0, IapClickAction(instance, 4))
                                }
                                initialStack.pop().invoke()
                            }
                        }
                    }
                }
                // Unit is the result of let for kind 6.
                Unit
            }
            // Kind 7 follows the same shape for IAPThirdWallFragment. Its events are tagged mainB,
            // and the screen prefix comes from analyticsPrefix rather than mainScreenKey.
            7 -> (p1 as Boolean).let { success ->
                val purchases = p2 as List<Purchase>?
                val chosenProductType = (extra as Pair<Any?, String>).second

                val invoker = (target as IAPThirdWallFragment)
                when (success) {
                    true -> {
                        // Here a weekly purchase only logs events; has_bought_weekly_before is
                        // left as it was.
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        invoker.requireContext().showToast("Billing Successful!")
                        // The event order matches kind 6: the prefix plus _buysc, then the
                        // generic, the mainB and the source-suffixed mainB success.
                        invoker.logEventWithVersion(invoker.analyticsPrefix + "_buysc")
                        invoker.logEventWithVersion("iap_buy_successful")
                        invoker.logEventWithVersion("iap_buy_successful_mainB")
                        invoker.logEventWithVersion("iap_buy_successful_mainB_${invoker.viewModel.sourceName}")
                        when (chosenProductType) {
                            "com.hand.control.weekly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_week_success")
                                invoker.logEventWithVersion("iap_buy_sub_week_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_week_success_mainB_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_success")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_mainB_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_success")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_mainB_${invoker.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }
                        // As in kind 6, ADSManager is told of the purchase before the screen moves
                        // home.
                        ADSManager.instance.setPurchase()
                        invoker.navigateTo(
                            R.id.homeFragment,
                            true,
                            true
                        )
                    }

                    // Failure events are the success names with fail, for example
                    // iap_buy_fail_mainB and the prefix plus _buyfl.
                    false -> {
                        // Purchase failed or was canceled
                        invoker.logEventWithVersion("iap_buy_fail")
                        invoker.logEventWithVersion(invoker.analyticsPrefix + "_buyfl")
                        invoker.logEventWithVersion("iap_buy_fail_mainB")
                        invoker.logEventWithVersion("iap_buy_fail_mainB_${invoker.viewModel.sourceName}")
                        when (chosenProductType) {
                            "com.hand.control.weekly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_week_fail")
                                invoker.logEventWithVersion("iap_buy_sub_week_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_week_fail_mainB_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_fail")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_mainB_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_fail")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_mainB_${invoker.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        // The third wall keeps its own pair of stacks: stepStack for users without
                        // IS_REMOVE_ADS and primaryStack for those with it.
                        if (!isRemoveAds) {
                            with(invoker) {
                                // The refill rules match kind 6. Empty stacks get the step actions
                                // plus twelve FillerAction(2), shuffled, with IapWallAction kind 2
                                // at index 0.
                                if (stepStack.isEmpty()) {
                                    stepStack.addAll(stepActions)
                                    stepStack.addAll(Array(12) {
                                        FillerAction(2)
                                    })
                                    Collections.shuffle(stepStack)
                                    stepStack.add(0, IapWallAction(invoker, 2))
                                }
                                stepStack.pop().invoke()
                            }
                        } else {
                            // The premium stack uses primaryActions, FillerAction(3) and
                            // IapWallAction kind 3.
                            with(invoker) {
                                if (primaryStack.isEmpty()) {
                                    primaryStack.addAll(primaryActions)
                                    primaryStack.addAll(Array(12) {
                                        FillerAction(3)
                                    })
                                    Collections.shuffle(primaryStack)
                                    primaryStack.add(0, IapWallAction(invoker, 3))
                                }
                                primaryStack.pop().invoke()
                            }
                        }
                    }
                }
                // Unit is the result of let for kind 7.
                Unit
            }
            // Kind 8 serves IapUpdateMonthFragment. Its FragmentTaskAction kind 2 creates this
            // callback, with the monthly or yearly pair as extra.
            8 -> (p1 as Boolean).let { isSuccess ->
                val purchases = p2 as List<Purchase>?
                val subProductId = (extra as Pair<Any?, String>).second

                val invoker = target as IapUpdateMonthFragment
                when (isSuccess) {
                    true -> {
                        // Purchase successful
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        invoker.requireContext().showToast(msg = "Billing Successful!")
                        // Events are tagged udm, and the screen prefix comes from analyticsPrefix.
                        invoker.logEventWithVersion("${invoker.analyticsPrefix}_buysc")
                        invoker.logEventWithVersion("iap_buy_successful")
                        invoker.logEventWithVersion("iap_buy_successful_udm")
                        invoker.logEventWithVersion("iap_buy_successful_udm_${invoker.viewModel.sourceName}")
                        // Only the monthly and yearly ids get product events, the two plans
                        // FragmentTaskAction can buy. For example, IapProducts.yearly logs
                        // iap_buy_sub_year_success, iap_buy_sub_year_success_udm, and the latter
                        // suffixed with the source name.
                        when (subProductId) {
                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_success")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_udm")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_udm_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_success")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_udm")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_udm_${invoker.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }

                        // ADSManager is told of the purchase once the flag and events are
                        // recorded.
                        ADSManager.instance.setPurchase()
                        // Unlike kinds 6 and 7, success does not go home. It calls showInterAd,
                        // the same call FragmentTaskAction makes for the kinds it does not match.
                        invoker.showInterAd()
                    }

                    // Failure logs the generic and udm fail events, then the prefix plus _buyfl.
                    false -> {
                        invoker.logEventWithVersion("iap_buy_fail")
                        invoker.logEventWithVersion("${invoker.analyticsPrefix}_buyfl")
                        invoker.logEventWithVersion("iap_buy_fail_udm")
                        invoker.logEventWithVersion("iap_buy_fail_udm_${invoker.viewModel.sourceName}")

                        when (subProductId) {
                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_fail")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_udm")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_udm_${invoker.viewModel.sourceName}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_fail")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_udm")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_udm_${invoker.viewModel.sourceName}")
                            }

                            else -> {
                            }
                        }

                        // Purchase failed or was canceled
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        // Stack choice follows IS_REMOVE_ADS as in the other kinds, with
                        // FillerAction(4) for users without it.
                        if (!isRemoveAds) {
                            with(invoker) {
                                if (alternateStack.isEmpty()) {
                                    alternateStack.addAll(alternateTasks)
                                    alternateStack.addAll(Array(12) {
                                        FillerAction(4)
                                    })
                                    Collections.shuffle(alternateStack)
                                    // FragmentTaskAction kind 3 logs the appreciate-your-patience
                                    // message, so that message has a fixed place in every refill
                                    // of this stack.
                                    alternateStack.add(0, FragmentTaskAction(invoker, 3))
                                }
                                alternateStack.pop().invoke()
                            }
                        } else {
                            // The premium stack is refilled with the initial tasks,
                            // FillerAction(5) and FragmentTaskAction kind 4, which logs the
                            // thank-you-for-patience message.
                            with(invoker) {
                                if (initialStack.isEmpty()) {
                                    initialStack.addAll(initialTasks)
                                    initialStack.addAll(Array(12) {
                                        FillerAction(5)
                                    })
                                    Collections.shuffle(initialStack)
                                    initialStack.add(0, FragmentTaskAction(invoker, 4))
                                }
                                // One popped entry runs for each failed purchase, as in the other
                                // stacks.
                                initialStack.pop().invoke()
                            }
                        }
                    }
                }
                // Unit is the result of let for kind 8.
                Unit
            }
            else -> Unit
        }
    }
}
