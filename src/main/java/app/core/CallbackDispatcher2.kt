package app.core

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogChooseTemplateBinding
import com.example.baseproject.databinding.FragmentChooseTemplateBinding
import com.example.baseproject.databinding.FragmentTemplateBinding
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.screen.choose_template.ChooseTemplateFragment
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.invokeAdsPair
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Collections
import java.util.Locale
import kotlin.jvm.functions.Function2

@Suppress("UNCHECKED_CAST", "NewApi")
class CallbackDispatcher2(
    val target: Any?,
    val extra: Any?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {

        return when (kind) {
            0 -> invokeAdsPair(
                target as Function2<Any?, Any?, Any?>,
                extra as Function2<Any?, Any?, Any?>,
                p1,
                p2
            )
            1 -> (target as Function2<Any?, Any?, Unit>).invoke(
                (p2 as? List<Purchase>)?.any { purchase ->
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            purchase.products.contains((extra as Pair<String, String>).second)
                } == true,
                p2
            )
            2 -> (p2 as List<ProductDetails>).forEach { productDetails ->
                (target as SubscriptionsStore).launchBillingFlow((extra as FragmentActivity), productDetails, null, null)
            }
            3 -> (target as Function2<Any?, Any?, Unit>).invoke(
                (p2 as? List<Purchase>)?.any { purchase ->
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            purchase.products.contains(extra as String)
                } == true,
                p2
            )
            4 -> (p1 as Int).let { position ->
                val category = p2 as String
                val eventName = "ct_item_${category.lowercase().replace(" ", "_").trim()}_click"
                (target as ChooseTemplateFragment).logEventWithVersion(eventName)
                val itemCount: Int = (target.pagerAdapter?.data?.size ?: 0)
                if (position in 0 until itemCount) {
                    val binding = extra as FragmentChooseTemplateBinding
                    binding.rcvCategories.smoothScrollToPosition(position)
                    (target.binding as FragmentChooseTemplateBinding?)?.pagerTemplate?.setCurrentItem(position,false)
                }
                Unit
            }
            5 -> (p1 as Int).let { pos ->
                val category = p2 as String
                val eventName = "ct_item_${category.lowercase().replace(" ", "_").trim()}_click"
                (target as DialogChooseTemplate).trackEvent(eventName)
                val itemCount: Int = (target.pagerAdapter?.data?.size ?: 0)
                if (pos in 0 until itemCount) {
                    val binding = extra as DialogChooseTemplateBinding
                    binding.rcvCategories.smoothScrollToPosition(pos)
                    binding.pagerTemplate.setCurrentItem(pos, false)
                }
                Unit
            }
            6 -> (p1 as Boolean).let { isSuccess ->
                val purchases = p2 as List<Purchase>?
                val _productId = (extra as Pair<String, String>).second
                val instance = target as IAPFragment
                when (isSuccess) {
                    true -> {
                        // Purchase successful
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        instance.showToast(msg = "Billing Successful!")

                        instance.logEventWithVersion(instance.mainScreenKey + "_buysc")
                        instance.logEventWithVersion("iap_buy_successful")
                        instance.logEventWithVersion("iap_buy_successful_main")
                        instance.logEventWithVersion("iap_buy_successful_main_${instance.viewModel.source}")

                        when (_productId) {
                            "com.hand.control.weekly" -> {
                                PreferenceHelper.instance.setValue("has_bought_weekly_before", true)
                                instance.logEventWithVersion("iap_buy_sub_week_success")
                                instance.logEventWithVersion("iap_buy_sub_week_success_main")
                                instance.logEventWithVersion("iap_buy_sub_week_success_main_${instance.viewModel.source}")
                            }

                            "com.hand.control.submonth" -> {
                                instance.logEventWithVersion("iap_buy_sub_month_success")
                                instance.logEventWithVersion("iap_buy_sub_month_success_main")
                                instance.logEventWithVersion("iap_buy_sub_month_success_main_${instance.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                instance.logEventWithVersion("iap_buy_sub_year_success")
                                instance.logEventWithVersion("iap_buy_sub_year_success_main")
                                instance.logEventWithVersion("iap_buy_sub_year_success_main_${instance.viewModel.source}")
                            }

                            else -> {
                            }
                        }

                        ADSManager.instance.setPurchase()
                        instance.navigateTo(
                            R.id.homeFragment,
                            true,
                            true
                        )
                    }


                    false -> {
                        instance.logEventWithVersion("iap_buy_fail")
                        instance.logEventWithVersion(instance.mainScreenKey + "_buyfl")
                        instance.logEventWithVersion("iap_buy_fail_main")
                        instance.logEventWithVersion("iap_buy_fail_main_${instance.viewModel.source}")

                        when (_productId) {
                            "com.hand.control.weekly" -> {
                                instance.logEventWithVersion("iap_buy_sub_week_fail")
                                instance.logEventWithVersion("iap_buy_sub_week_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_week_fail_main_${instance.viewModel.source}")
                            }

                            "com.hand.control.submonth" -> {
                                instance.logEventWithVersion("iap_buy_sub_month_fail")
                                instance.logEventWithVersion("iap_buy_sub_month_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_month_fail_main_${instance.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                instance.logEventWithVersion("iap_buy_sub_year_fail")
                                instance.logEventWithVersion("iap_buy_sub_year_fail_main")
                                instance.logEventWithVersion("iap_buy_sub_year_fail_main_${instance.viewModel.source}")
                            }

                            else -> {
                            }
                        }
                        // Purchase failed or was canceled
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        if (!isRemoveAds) {
                            with(instance) {
                                if (alternateStack.isEmpty()) {
                                    alternateStack.addAll(alternateTasks)
                                    StackFiller.fill(alternateStack, Array(12) {
                                        ActionFactory(26)
                                    })
                                    Collections.shuffle(alternateStack)
                                    alternateStack.add(0, IapClickAction(instance, 3))
                                }
                                alternateStack.pop().invoke()
                            }
                        } else {
                            with(instance) {
                                if (initialStack.isEmpty()) {
                                    initialStack.addAll(initialTasks)
                                    StackFiller.fill(initialStack, Array(12) {
                                        ActionFactory(27)
                                    })
                                    Collections.shuffle(initialStack)
                                    initialStack.add(0, IapClickAction(instance, 4))
                                }
                                initialStack.pop().invoke()
                            }
                        }
                    }
                }
                Unit
            }
            7 -> (p1 as Boolean).let { success ->
                val purchases = p2 as List<Purchase>?
                val chosenProductType = (extra as Pair<Any?, String>).second

                val invoker = (target as IAPThirdWallFragment)
                when (success) {
                    true -> {
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        invoker.showToast("Billing Successful!")
                        invoker.logEventWithVersion(invoker.analyticsPrefix + "_buysc")
                        invoker.logEventWithVersion("iap_buy_successful")
                        invoker.logEventWithVersion("iap_buy_successful_mainB")
                        invoker.logEventWithVersion("iap_buy_successful_mainB_${invoker.viewModel.source}")
                        when (chosenProductType) {
                            "com.hand.control.weekly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_week_success")
                                invoker.logEventWithVersion("iap_buy_sub_week_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_week_success_mainB_${invoker.viewModel.source}")
                            }

                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_success")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_mainB_${invoker.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_success")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_mainB_${invoker.viewModel.source}")
                            }

                            else -> {
                            }
                        }
                        ADSManager.instance.setPurchase()
                        invoker.navigateTo(
                            R.id.homeFragment,
                            true,
                            true
                        )
                    }

                    false -> {
                        // Purchase failed or was canceled
                        invoker.logEventWithVersion("iap_buy_fail")
                        invoker.logEventWithVersion(invoker.analyticsPrefix + "_buyfl")
                        invoker.logEventWithVersion("iap_buy_fail_mainB")
                        invoker.logEventWithVersion("iap_buy_fail_mainB_${invoker.viewModel.source}")
                        when (chosenProductType) {
                            "com.hand.control.weekly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_week_fail")
                                invoker.logEventWithVersion("iap_buy_sub_week_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_week_fail_mainB_${invoker.viewModel.source}")
                            }

                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_fail")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_mainB_${invoker.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_fail")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_mainB")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_mainB_${invoker.viewModel.source}")
                            }

                            else -> {
                            }
                        }
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        if (!isRemoveAds) {
                            with(invoker) {
                                if (stepStack.isEmpty()) {
                                    stepStack.addAll(stepActions)
                                    StackFiller.fill(stepStack, Array(12) {
                                        ActionFactory2(2)
                                    })
                                    Collections.shuffle(stepStack)
                                    stepStack.add(0, FragmentCallback(invoker, 2))
                                }
                                stepStack.pop().invoke()
                            }
                        } else {
                            with(invoker) {
                                if (primaryStack.isEmpty()) {
                                    primaryStack.addAll(primaryActions)
                                    StackFiller.fill(primaryStack, Array(12) {
                                        ActionFactory2(3)
                                    })
                                    Collections.shuffle(primaryStack)
                                    primaryStack.add(0, FragmentCallback(invoker, 3))
                                }
                                primaryStack.pop().invoke()
                            }
                        }
                    }
                }
                Unit
            }
            8 -> (p1 as Boolean).let { isSuccess ->
                val purchases = p2 as List<Purchase>?
                val subProductId = (extra as Pair<Any?, String>).second

                val invoker = target as IapUpdateMonthFragment
                when (isSuccess) {
                    true -> {
                        // Purchase successful
                        PreferenceHelper.instance.setValue("IS_REMOVE_ADS", true)
                        invoker.showToast(msg = "Billing Successful!")
                        invoker.logEventWithVersion("${invoker.analyticsPrefix}_buysc")
                        invoker.logEventWithVersion("iap_buy_successful")
                        invoker.logEventWithVersion("iap_buy_successful_udm")
                        invoker.logEventWithVersion("iap_buy_successful_udm_${invoker.viewModel.source}")
                        when (subProductId) {
                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_success")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_udm")
                                invoker.logEventWithVersion("iap_buy_sub_month_success_udm_${invoker.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_success")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_udm")
                                invoker.logEventWithVersion("iap_buy_sub_year_success_udm_${invoker.viewModel.source}")
                            }

                            else -> {
                            }
                        }

                        ADSManager.instance.setPurchase()
                        invoker.showInterAd()
                    }

                    false -> {
                        invoker.logEventWithVersion("iap_buy_fail")
                        invoker.logEventWithVersion("${invoker.analyticsPrefix}_buyfl")
                        invoker.logEventWithVersion("iap_buy_fail_udm")
                        invoker.logEventWithVersion("iap_buy_fail_udm_${invoker.viewModel.source}")

                        when (subProductId) {
                            "com.hand.control.submonth" -> {
                                invoker.logEventWithVersion("iap_buy_sub_month_fail")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_udm")
                                invoker.logEventWithVersion("iap_buy_sub_month_fail_udm_${invoker.viewModel.source}")
                            }

                            "com.hand.control.yearly" -> {
                                invoker.logEventWithVersion("iap_buy_sub_year_fail")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_udm")
                                invoker.logEventWithVersion("iap_buy_sub_year_fail_udm_${invoker.viewModel.source}")
                            }

                            else -> {
                            }
                        }

                        // Purchase failed or was canceled
                        val isRemoveAds =
                            PreferenceHelper.instance.getValue("IS_REMOVE_ADS", false) as Boolean

                        if (!isRemoveAds) {
                            with(invoker) {
                                if (alternateStack.isEmpty()) {
                                    alternateStack.addAll(alternateTasks)
                                    StackFiller.fill(alternateStack, Array(12) {
                                        ActionFactory2(4)
                                    })
                                    Collections.shuffle(alternateStack)
                                    alternateStack.add(0, FragmentTaskAction(invoker, 3))
                                }
                                alternateStack.pop().invoke()
                            }
                        } else {
                            with(invoker) {
                                if (initialStack.isEmpty()) {
                                    initialStack.addAll(initialTasks)
                                    StackFiller.fill(initialStack, Array(12) {
                                        ActionFactory2(5)
                                    })
                                    Collections.shuffle(initialStack)
                                    initialStack.add(0, FragmentTaskAction(invoker, 4))
                                }
                                initialStack.pop().invoke()
                            }
                        }
                    }
                }
                Unit
            }
            9 -> {
                return (p1 as AdState).let { state ->
                    (p2 as InterstitialAd?).let { ad ->
                        InterstitialAdMob.onShowLoadResult(
                            target as InterstitialAdMob,
                            extra as Activity,
                            state,
                            ad,
                        )
                    }
                }
            }
            else -> {
                return (p1 as Int).let { pos ->
                    val category = p2 as String
                    (target as TemplateFragment).logEventWithVersion("template_click_category")
                    target.logEventWithVersion(
                        "template_click_category_${
                            category.lowercase(
                                Locale.ROOT
                            ).replace(" ", "_")
                        }"
                    )
                    val count = target.leaderboardAdapter?.pages?.size ?: 0
                    if (pos in 0 until count) {
                        val binding = extra as FragmentTemplateBinding
                        binding.rcvCategory.smoothScrollToPosition(pos)
                        binding.pagerTemplate.setCurrentItem(pos, false)
                    }
                    Unit
                }
            }
        }
    }
}
