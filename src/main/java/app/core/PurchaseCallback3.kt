/*
 * Routes billing and price callbacks back to the screen or dialog that started them. One class
 * serves every case, and the integer kind fixed at construction decides how owner is cast and how
 * p1 and p2 are read. For the purchase kinds, p1 is the result. A success stores IS_REMOVE_ADS,
 * logs analytics through the owner, calls ADSManager.setPurchase and then leaves the screen. A
 * failure logs failure events and then either shows a toast or runs the next entry from one of two
 * action stacks kept on the owner; those stacks are refilled lazily when empty, so their contents
 * persist across calls on the same owner.
 */
package app.core

import android.util.Log
import android.widget.Toast
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogRemoveAds
import com.example.baseproject.presentation.screen.iap.IAPBestYearLyDealFragment
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.IAPOneTimeOfferFragment
import com.example.baseproject.presentation.screen.iap.IAPSecondOpenFragment
import com.example.baseproject.presentation.screen.iap.IAPSecretSaleFragment
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment
import com.example.baseproject.presentation.screen.iap.IapUpdateYearFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper
import core.ReloadAction
import java.util.Collections
import com.example.baseproject.base.viewModel

/**
 * owner is cast again on every call according to kind, so pairing a kind with the wrong owner type
 * fails with ClassCastException only when invoke runs, not at construction. Kinds 1 through 11 are
 * handled; any other value reaches the innermost else and throws IllegalArgumentException with the
 * message "kind" followed by the number.
 */
class PurchaseCallback3(val owner: Any, val kind: Int) :
    Function2<Any?, Any?, Any?> {
    /**
     * All work is done through side effects on the owner, the preference store, the ADSManager
     * singleton and the log. The casts of p1 and p2 throw if the caller passes a different type,
     * or null where a Boolean or non-null String is required.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (this.kind) {
            4 -> {
                // Kind 4 serves IAPBestYearLyDealFragment; p1 is the purchase result, with true
                // taking the success path and false the failure path.
                val booleanValue = p1 as Boolean
                val fragment = this.owner as IAPBestYearLyDealFragment
                if (booleanValue) {
                    // Written before logging and navigation, so any code that reads IS_REMOVE_ADS
                    // after the move to home already sees true; later failure paths in this class
                    // read the same key.
                    PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                    // The first event name is built from the fragment's focusEvent plus _buysc.
                    // For example, a focusEvent of x gives x_buysc, and the failure path below
                    // logs x_buyfl for the same screen.
                    fragment.logEventWithVersion("${fragment.focusEvent}_buysc")
                    fragment.logEventWithVersion("iap_year_focus_buy_success")
                    fragment.logEventWithVersion("iap_buy_successful")
                    fragment.logEventWithVersion("iap_buy_successful_by")
                    // sourceName comes from the fragment's view model and is appended to a shared
                    // prefix, so the same outcome is also counted per entry source.
                    fragment.logEventWithVersion("iap_buy_successful_by_${fragment.viewModel.sourceName}")

                    // The subject is a fixed literal, com.hand.control.yearly.sale, which equals
                    // none of the three labels, so none of these term-specific success events is
                    // logged for this kind.
                    when ("com.hand.control.yearly.sale") {
                        "com.hand.control.yearly" -> {
                            fragment.logEventWithVersion("iap_buy_sub_year_success")
                            fragment.logEventWithVersion("iap_buy_sub_year_success_by")
                            fragment.logEventWithVersion("iap_buy_sub_year_success_by_${fragment.viewModel.sourceName}")
                        }

                        "com.hand.control.submonth" -> {
                            fragment.logEventWithVersion("iap_buy_sub_month_success")
                            fragment.logEventWithVersion("iap_buy_sub_month_success_by")
                        }

                        "com.hand.control.weekly" -> {
                            fragment.logEventWithVersion("iap_buy_sub_week_success")
                            fragment.logEventWithVersion("iap_buy_sub_week_success_by")
                        }
                    }

                    // Records the purchase in the ad SDK singleton before navigation, matching the
                    // order used by every success path in this class.
                    ADSManager.getInstance().setPurchase()

                    // Runs last, after the preference and the SDK are updated, so whatever the
                    // home screen reads on arrival already reflects the purchase.
                    fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)

                } else {
                    // The failure events mirror the success ones, with _buyfl and _fail in place
                    // of _buysc and _successful, so each screen can be compared by outcome.
                    fragment.logEventWithVersion("${fragment.focusEvent}_buyfl")
                    fragment.logEventWithVersion("iap_year_focus_buy_fail")
                    fragment.logEventWithVersion("iap_buy_fail")
                    fragment.logEventWithVersion("iap_buy_fail_by")
                    fragment.logEventWithVersion("iap_buy_fail_by_${fragment.viewModel.sourceName}")

                    // Read after the failure, so a true value reflects a write made before this
                    // call, such as an earlier success on one of the paths in this class.
                    val isRemoveAds = PreferenceHelper.getInstance()
                        .getValue("IS_REMOVE_ADS", false)

                    // The toast appears only while ads have not been removed; a user with the flag
                    // already set sees nothing apart from the logged events.
                    if (isRemoveAds.not()) {
                        CommonUtils2.showToast(0, "Purchase failed. Please try again.")
                    }
                }
            }

            5 -> {
                // Kind 5 serves IAPFirstOpenFragment. The when below tests failure first; its else
                // arm is the success path, and every event there carries the _fo suffix.
                val a1 = p1 as Boolean
                val fragment = this.owner as IAPFirstOpenFragment
                when {
                    !a1 -> {
                        fragment.logEventWithVersion("iap_buy_fail")
                        fragment.logEventWithVersion("${fragment.firstOpenEvent}_buyfl")
                        fragment.logEventWithVersion("iap_buy_fail_fo")
                        fragment.logEventWithVersion("iap_buy_fail_fo_${fragment.viewModel.sourceName}")
                        when {
                            "com.hand.control.weekly" == "com.hand.control.weekly" -> {
                                fragment.logEventWithVersion("iap_buy_sub_week_fail")
                                fragment.logEventWithVersion("iap_buy_sub_week_fail_fo")
                                fragment.logEventWithVersion("iap_buy_sub_week_fail_fo_${fragment.viewModel.sourceName}")
                            }

                            "com.hand.control.weekly" == "com.hand.control.submonth" -> {
                                fragment.logEventWithVersion("iap_buy_sub_month_fail")
                                fragment.logEventWithVersion("iap_buy_sub_month_fail_fo")
                                fragment.logEventWithVersion("iap_buy_sub_month_fail_fo_${fragment.viewModel.sourceName}")
                            }

                            "com.hand.control.weekly" == "com.hand.control.yearly" -> {
                                fragment.logEventWithVersion("iap_buy_sub_year_fail")
                                fragment.logEventWithVersion("iap_buy_sub_year_fail_fo")
                                fragment.logEventWithVersion("iap_buy_sub_year_fail_fo_${fragment.viewModel.sourceName}")
                            }
                        }

                        // The stored flag picks the stack that supplies the next action: true uses
                        // primaryQueue and false uses secondaryQueue.
                        val isRemoveAds = PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)
                        if (isRemoveAds) {
                            val primaryQueue = fragment.primaryQueue
                            // Lazy refill: the stack is rebuilt only once earlier failures have
                            // drained it, so successive failures on one fragment walk through one
                            // shuffled sequence before a new one is made.
                            if (primaryQueue.isEmpty()) {
                                primaryQueue.addAll(fragment.primaryCallbacks)
                                // Twelve FillerAction entries are mixed in with the fragment's own
                                // list. With three primaryCallbacks, for example, the refilled
                                // stack holds 3 + 12 + 1 = 16 actions, and one is consumed per
                                // failure.
                                primaryQueue.addAll(Array(12) { FillerAction(25) })
                                // The shuffle happens before the FirstOpenAction insert, so that
                                // action alone keeps a fixed place at index 0 while the rest are
                                // in random order.
                                Collections.shuffle(primaryQueue)
                                primaryQueue.add(0, FirstOpenAction(fragment, 2))
                            }
                            // Removes one entry and runs it. Because the refill just above runs
                            // whenever the stack is empty, there is always an element to take
                            // here.
                            primaryQueue.pop().invoke()
                        } else {
                            val secondaryQueue = fragment.secondaryQueue
                            if (secondaryQueue.isEmpty()) {
                                secondaryQueue.addAll(fragment.secondaryCallbacks)
                                // The filler argument is 24 in this branch and 25 in the primary
                                // one, so the two stacks are built with differently configured
                                // fillers.
                                secondaryQueue.addAll(Array(12) { FillerAction(24) })
                                Collections.shuffle(secondaryQueue)
                                // Index 0 gets FirstOpenAction with argument 1 here and 2 in the
                                // primary branch; apart from the source list and filler argument,
                                // this is the only difference between the two refills.
                                secondaryQueue.add(0, FirstOpenAction(fragment, 1))
                            }
                            secondaryQueue.pop().invoke()
                        }
                    }

                    else -> {
                        // Success path: the flag is stored before the toast, the events and the
                        // navigation, the same order as the other purchase kinds.
                        PreferenceHelper.getInstance().setValue(key = "IS_REMOVE_ADS", value = true)
                        CommonUtils2.showToast(0, "Billing Successful!")
                        fragment.logEventWithVersion("${fragment.firstOpenEvent}_buysc")
                        fragment.logEventWithVersion("iap_buy_successful")
                        fragment.logEventWithVersion("iap_buy_successful_fo")
                        fragment.logEventWithVersion("iap_buy_successful_fo_${fragment.viewModel.sourceName}")
                        when {
                            "com.hand.control.weekly" == "com.hand.control.weekly" -> {
                                fragment.logEventWithVersion("iap_buy_sub_week_success")
                                fragment.logEventWithVersion("iap_buy_sub_week_success_fo")
                                fragment.logEventWithVersion("iap_buy_sub_week_success_fo_${fragment.viewModel.sourceName}")
                            }

                            "com.hand.control.weekly" == "com.hand.control.submonth" -> {
                                fragment.logEventWithVersion("iap_buy_sub_month_success")
                                fragment.logEventWithVersion("iap_buy_sub_month_success_fo")
                                fragment.logEventWithVersion("iap_buy_sub_month_success_fo_${fragment.viewModel.sourceName}")
                            }

                            "com.hand.control.weekly" == "com.hand.control.yearly" -> {
                                fragment.logEventWithVersion("iap_buy_sub_year_success")
                                fragment.logEventWithVersion("iap_buy_sub_year_success_fo")
                                fragment.logEventWithVersion("iap_buy_sub_year_success_fo_${fragment.viewModel.sourceName}")
                            }
                        }
                        ADSManager.getInstance().setPurchase()
                        // Navigation comes after setPurchase, so the ad SDK already knows about
                        // the purchase when the home screen opens.
                        fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                    }
                }
            }

            6 -> {
                // Kind 6 reports two price strings. p1 may be null and is then logged as the text
                // null, while p2 must be a non-null String or the cast throws.
                val s = p1 as String?
                val s1 = p2 as String
                when {
                    // isAdded is false once the fragment is detached from its host, so a price
                    // callback that arrives after the screen closes is dropped without logging.
                    !(owner as IAPFragment).isAdded -> Unit
                    else -> {
                        Log.d("giá offer_1", s.toString())
                        Log.d("giá offer_2", s1.toString())
                    }
                }
            }

            1 -> {
                // Kind 1 ignores p1 and passes the list in p2 straight to owner, which must be a
                // one-argument function; the cast does not check the list's element type.
                val productDetailsList = p2 as List<*>
                (owner as Function1<List<*>, Unit>).invoke(productDetailsList)
            }

            // Kind 2 forwards both values unchanged to a CancelSubsCallback owner; p1 must be a
            // Boolean, while p2 is passed on without a cast.
            2 -> {
                (owner as CancelSubsCallback).invoke(p1 as Boolean, p2)
            }

            3 -> {
                val booleanValue = p1 as Boolean
                // Kind 3 serves DialogRemoveAds, which logs through trackEvent instead of
                // logEventWithVersion and uses the _pu suffix with no sourceName variant.
                val ads = owner as DialogRemoveAds
                if (booleanValue) {
                    PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                    // Uses Toast directly with duration 0, the platform value of LENGTH_SHORT, and
                    // the context held by AppContextHolder rather than the dialog's own.
                    Toast.makeText(AppContextHolder.context, "Billing Successful!", 0).show()
                    ads.trackEvent("iap_buy_successful")
                    ads.trackEvent("iap_buy_successful_pu")
                    // The week-term events are logged without any product comparison, so every
                    // success of this kind counts as a weekly purchase.
                    ads.trackEvent("iap_buy_sub_week_success")
                    ads.trackEvent("iap_buy_sub_week_success_pu")
                    ADSManager.getInstance().setPurchase()
                    // Leaves for homeFragment through the dialog's own launchWithContext, after
                    // the flag and the ad SDK have been updated.
                    ads.launchWithContext(R.id.homeFragment, true)
                } else {
                    ads.trackEvent("iap_buy_fail")
                    ads.trackEvent("iap_buy_fail_pu")
                    ads.trackEvent("iap_buy_sub_week_fail")
                    ads.trackEvent("iap_buy_sub_week_fail_pu")

                    // As on the fragment paths, this flag reflects earlier purchases. Here it only
                    // picks the stack, and this failure path shows no toast in either case.
                    val isRemoveAds = PreferenceHelper.getInstance()
                        .getValue("IS_REMOVE_ADS", false)

                    when {
                        // A stored false uses the secondary stack and true the primary one, the
                        // same mapping as kinds 5, 8 and 9.
                        !isRemoveAds -> {
                            val inappStack = ads.secondaryActionStack
                            if (inappStack.isEmpty()) {
                                inappStack.addAll(ads.secondaryActions)
                                // The refill recipe matches the fragment kinds: the dialog's own
                                // list, twelve fillers (15 here, 16 for the primary stack), a
                                // shuffle, and then DialogRetryAction at index 0.
                                inappStack.addAll(Array(12) { FillerAction(15) })
                                Collections.shuffle(inappStack)
                                inappStack.add(0, DialogRetryAction(ads, 1))
                            }

                            // One action runs per failed purchase; once the stack is empty, the
                            // next failure rebuilds and reshuffles it.
                            inappStack.pop().invoke()
                        }

                        else -> {
                            val subsStack = ads.primaryActionStack
                            if (subsStack.isEmpty()) {
                                subsStack.addAll(ads.primaryActions)
                                subsStack.addAll(Array(12) { FillerAction(16) })
                                Collections.shuffle(subsStack)
                                subsStack.add(0, DialogRetryAction(ads, 2))
                            }

                            subsStack.pop().invoke()
                        }
                    }
                }
            }

            else -> when (this.kind) {
                // Kind 7 serves IAPOneTimeOfferFragment. Unlike the subscription kinds, it logs
                // lifetime events with the _ot suffix and chooses no term through literal
                // comparisons.
                7 -> {
                    val booleanValue = p1 as Boolean
                    val fragment = this.owner as IAPOneTimeOfferFragment
                    if (booleanValue) {
                        PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                        // The screen-specific event is built from lifetimeEventName plus _buysc,
                        // and its failure counterpart below uses _buyfl.
                        fragment.logEventWithVersion("${fragment.lifetimeEventName}_buysc")
                        fragment.logEventWithVersion("iap_one_time_buy_success")
                        fragment.logEventWithVersion("iap_buy_successful")
                        fragment.logEventWithVersion("iap_buy_successful_ot")
                        fragment.logEventWithVersion("iap_buy_successful_ot_${fragment.viewModel.sourceName}")
                        fragment.logEventWithVersion("iap_buy_lifetime_success")
                        fragment.logEventWithVersion("iap_buy_lifetime_success_ot")
                        fragment.logEventWithVersion("iap_buy_lifetime_success_ot_${fragment.viewModel.sourceName}")
                        // The purchase is recorded in the ad SDK after the flag and the events and
                        // before navigating away, the same order as kind 4.
                        ADSManager.getInstance().setPurchase()
                        fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                    } else {
                        // On failure no action stack is used; the only visible result is the
                        // conditional toast below.
                        fragment.logEventWithVersion("${fragment.lifetimeEventName}_buyfl")
                        fragment.logEventWithVersion("iap_one_time_buy_fail")
                        fragment.logEventWithVersion("iap_buy_fail")
                        fragment.logEventWithVersion("iap_buy_fail_ot")
                        fragment.logEventWithVersion("iap_buy_fail_ot_${fragment.viewModel.sourceName}")

                        val isRemoveAds = PreferenceHelper.getInstance()
                            .getValue("IS_REMOVE_ADS", false)

                        // The same rule as kind 4: the toast is shown only when IS_REMOVE_ADS is
                        // still false.
                        if (isRemoveAds.not()) {
                            CommonUtils2.showToast(0, "Purchase failed. Please try again.")
                        }
                    }
                }

                8 -> {
                    // Kind 8 serves IAPSecondOpenFragment. Its events use the _so suffix, and the
                    // screen-specific name is built from analyticsPrefix.
                    val a1 = p1 as Boolean
                    val fragment = this.owner as IAPSecondOpenFragment
                    when {
                        !a1 -> {
                            fragment.logEventWithVersion("iap_buy_fail")
                            fragment.logEventWithVersion("${fragment.analyticsPrefix}_buyfl")
                            fragment.logEventWithVersion("iap_buy_fail_so")
                            fragment.logEventWithVersion("iap_buy_fail_so_${fragment.viewModel.sourceName}")
                            when {
                                "com.hand.control.yearly.sale" == "com.hand.control.weekly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail_so")
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail_so_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.yearly.sale" == "com.hand.control.submonth" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail_so")
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail_so_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.yearly.sale" == "com.hand.control.yearly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail_so")
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail_so_${fragment.viewModel.sourceName}")
                                }
                            }

                            val isRemoveAds = PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)
                            // A stored true uses primaryQueue and false uses secondaryQueue,
                            // following the same refill and pop pattern as kind 5.
                            if (isRemoveAds) {
                                val primaryQueue = fragment.primaryQueue
                                if (primaryQueue.isEmpty()) {
                                    primaryQueue.addAll(fragment.primaryActions)
                                    // The fillers use argument 29 here and 28 in the secondary
                                    // branch. IapSecondOpenAction is inserted at index 0 after the
                                    // shuffle, with argument 2 here and 1 in the other branch.
                                    primaryQueue.addAll(Array(12) { FillerAction(29) })
                                    Collections.shuffle(primaryQueue)
                                    primaryQueue.add(0, IapSecondOpenAction(fragment, 2))
                                }
                                // Runs exactly one action per failure; the refill above guarantees
                                // the stack is not empty at this point.
                                primaryQueue.pop().invoke()
                            } else {
                                val secondaryQueue = fragment.secondaryQueue
                                if (secondaryQueue.isEmpty()) {
                                    secondaryQueue.addAll(fragment.secondaryActions)
                                    secondaryQueue.addAll(Array(12) { FillerAction(28) })
                                    Collections.shuffle(secondaryQueue)
                                    secondaryQueue.add(0, IapSecondOpenAction(fragment, 1))
                                }
                                secondaryQueue.pop().invoke()
                            }
                        }

                        else -> {
                            // Success follows the shared order: flag, toast, events, setPurchase,
                            // then navigation home.
                            PreferenceHelper.getInstance().setValue(key = "IS_REMOVE_ADS", value = true)
                            CommonUtils2.showToast(0, "Billing Successful!")
                            fragment.logEventWithVersion("${fragment.analyticsPrefix}_buysc")
                            fragment.logEventWithVersion("iap_buy_successful")
                            fragment.logEventWithVersion("iap_buy_successful_so")
                            fragment.logEventWithVersion("iap_buy_successful_so_${fragment.viewModel.sourceName}")
                            when {
                                "com.hand.control.yearly.sale" == "com.hand.control.weekly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_week_success")
                                    fragment.logEventWithVersion("iap_buy_sub_week_success_so")
                                    fragment.logEventWithVersion("iap_buy_sub_week_success_so_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.yearly.sale" == "com.hand.control.submonth" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_month_success")
                                    fragment.logEventWithVersion("iap_buy_sub_month_success_so")
                                    fragment.logEventWithVersion("iap_buy_sub_month_success_so_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.yearly.sale" == "com.hand.control.yearly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_year_success")
                                    fragment.logEventWithVersion("iap_buy_sub_year_success_so")
                                    fragment.logEventWithVersion("iap_buy_sub_year_success_so_${fragment.viewModel.sourceName}")
                                }
                            }
                            ADSManager.getInstance().setPurchase()
                            fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                        }
                    }
                }

                11 -> {
                    // Kind 11 serves IapUpdateYearFragment. Its events use the _udy suffix, and
                    // the screen-specific name is built from upsellEventName.
                    val a1 = p1 as Boolean
                    val fragment = this.owner as IapUpdateYearFragment
                    when {
                        !a1 -> {
                            fragment.logEventWithVersion("iap_buy_fail")
                            fragment.logEventWithVersion("${fragment.upsellEventName}_buyfl")
                            fragment.logEventWithVersion("iap_buy_fail_udy")
                            fragment.logEventWithVersion("iap_buy_fail_udy_${fragment.viewModel.sourceName}")
                            // Compares a literal with itself, so the year-term fail events are
                            // always logged for this kind.
                            if ("com.hand.control.yearly" == "com.hand.control.yearly") {
                                fragment.logEventWithVersion("iap_buy_sub_year_fail")
                                fragment.logEventWithVersion("iap_buy_sub_year_fail_udy")
                                fragment.logEventWithVersion("iap_buy_sub_year_fail_udy_${fragment.viewModel.sourceName}")
                            }

                            // A stored true takes firstStepStack and false takes secondStepStack.
                            // Each is refilled with twelve fillers (7 and 6 respectively) and a
                            // ReloadAction at index 0, with argument 2 or 1.
                            val isUpsellRemoveAds = PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)
                            when {
                                isUpsellRemoveAds -> {
                                    val firstStepQueue = fragment.firstStepStack
                                    // The stack is refilled only when empty, so state carries over
                                    // between failures on the same fragment instance.
                                    if (firstStepQueue.isEmpty()) {
                                        firstStepQueue.addAll(fragment.firstStepActions)
                                        firstStepQueue.addAll(Array(12) { FillerAction(7) })
                                        Collections.shuffle(firstStepQueue)
                                        firstStepQueue.add(0, ReloadAction(fragment, 2))
                                    }
                                    // Pops and runs one action. After a refill, the entries come
                                    // from firstStepActions, the fillers and the ReloadAction
                                    // inserted last.
                                    firstStepQueue.pop().invoke()
                                }
                                else -> {
                                    val secondStepQueue = fragment.secondStepStack
                                    if (secondStepQueue.isEmpty()) {
                                        secondStepQueue.addAll(fragment.secondStepActions)
                                        secondStepQueue.addAll(Array(12) { FillerAction(6) })
                                        Collections.shuffle(secondStepQueue)
                                        secondStepQueue.add(0, ReloadAction(fragment, 1))
                                    }
                                    secondStepQueue.pop().invoke()
                                }
                            }
                        }

                        else -> {
                            PreferenceHelper.getInstance().setValue(key = "IS_REMOVE_ADS", value = true)
                            CommonUtils2.showToast(0, "Billing Successful!")
                            fragment.logEventWithVersion("${fragment.upsellEventName}_buysc")
                            fragment.logEventWithVersion("iap_buy_successful")
                            fragment.logEventWithVersion("iap_buy_successful_udy")
                            fragment.logEventWithVersion("iap_buy_successful_udy_${fragment.viewModel.sourceName}")
                            // Always true for the same reason as on the failure path, so year
                            // success events are logged on every success.
                            if ("com.hand.control.yearly" == "com.hand.control.yearly") {
                                fragment.logEventWithVersion("iap_buy_sub_year_success")
                                fragment.logEventWithVersion("iap_buy_sub_year_success_udy")
                                fragment.logEventWithVersion("iap_buy_sub_year_success_udy_${fragment.viewModel.sourceName}")
                            }
                            ADSManager.getInstance().setPurchase()
                            // Unlike the other purchase kinds, a success here ends by calling
                            // showInterAd on the fragment instead of navigating to homeFragment,
                            // after setPurchase has already run.
                            fragment.showInterAd()
                        }
                    }
                }

                10 -> {
                    // Kind 10 serves IAPSpecialReturnOfferFragment and logs only two events per
                    // outcome: one built from eventName, and one fixed welcome_back name with no
                    // sourceName.
                    val a1 = p1 as Boolean
                    val fragment = this.owner as IAPSpecialReturnOfferFragment
                    when {
                        !a1 -> {
                            fragment.logEventWithVersion("${fragment.eventName}_buyfl")
                            fragment.logEventWithVersion("iap_welcome_back_buy_fail")
                            // A failure here always toasts. There is no IS_REMOVE_ADS check and no
                            // action stack, unlike kinds 4, 5, 7, 8, 9 and 11.
                            CommonUtils2.showToast(0, "Purchase failed. Please try again.")
                        }

                        else -> {
                            // The flag is stored before the events and navigation, so home sees
                            // ads removed on arrival.
                            PreferenceHelper.getInstance().setValue(key = "IS_REMOVE_ADS", value = true)
                            fragment.logEventWithVersion("${fragment.eventName}_buysc")
                            fragment.logEventWithVersion("iap_welcome_back_buy_success")
                            ADSManager.getInstance().setPurchase()
                            fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                        }
                    }
                }

                9 -> {
                    // Kind 9 serves IAPSecretSaleFragment. Its events use the _sl suffix, and the
                    // screen-specific name is built from saleEventName.
                    val a1 = p1 as Boolean
                    val fragment = this.owner as IAPSecretSaleFragment
                    when {
                        !a1 -> {
                            fragment.logEventWithVersion("iap_buy_fail")
                            fragment.logEventWithVersion("${fragment.saleEventName}_buyfl")
                            fragment.logEventWithVersion("iap_buy_fail_sl")
                            fragment.logEventWithVersion("iap_buy_fail_sl_${fragment.viewModel.sourceName}")
                            when {
                                "com.hand.control.weekly.sale" == "com.hand.control.weekly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_week_fail_sl_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.weekly.sale" == "com.hand.control.submonth" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_month_fail_sl_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.weekly.sale" == "com.hand.control.yearly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail")
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_year_fail_sl_${fragment.viewModel.sourceName}")
                                }
                            }

                            val isRemoveAds = PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)
                            when {
                                // A stored true uses remainingPrimaryActions and false uses
                                // remainingSecondaryActions. Both lists live on the fragment, so
                                // what is left persists between calls.
                                isRemoveAds -> {
                                    val remainingPrimaryActions = fragment.remainingPrimaryActions
                                    if (remainingPrimaryActions.isEmpty()) {
                                        remainingPrimaryActions.addAll(fragment.primaryActions)
                                        // The fillers use argument 1 here and 0 in the secondary
                                        // branch. With two primaryActions, for example, the list
                                        // is refilled to 2 + 12 + 1 = 15 entries.
                                        remainingPrimaryActions.addAll(Array(12) { FillerAction(1) })
                                        Collections.shuffle(remainingPrimaryActions)
                                        // RetryAction is added after the shuffle, with argument 2
                                        // here and 1 in the secondary branch, so its index-0
                                        // position is not randomized.
                                        remainingPrimaryActions.add(0, RetryAction(fragment, 2))
                                    }
                                    remainingPrimaryActions.pop().invoke()
                                }
                                else -> {
                                    val remainingSecondaryActions = fragment.remainingSecondaryActions
                                    if (remainingSecondaryActions.isEmpty()) {
                                        remainingSecondaryActions.addAll(fragment.secondaryActions)
                                        remainingSecondaryActions.addAll(Array(12) { FillerAction(0) })
                                        Collections.shuffle(remainingSecondaryActions)
                                        remainingSecondaryActions.add(0, RetryAction(fragment, 1))
                                    }
                                    // Each failure consumes one entry; an empty list is rebuilt on
                                    // the next failure rather than here.
                                    remainingSecondaryActions.pop().invoke()
                                }
                            }
                        }

                        else -> {
                            // Success follows the same order as the other fragment kinds: flag,
                            // toast, events, setPurchase, then navigation home.
                            PreferenceHelper.getInstance().setValue(key = "IS_REMOVE_ADS", value = true)
                            CommonUtils2.showToast(0, "Billing Successful!")
                            fragment.logEventWithVersion("${fragment.saleEventName}_buysc")
                            fragment.logEventWithVersion("iap_buy_successful")
                            fragment.logEventWithVersion("iap_buy_successful_sl")
                            fragment.logEventWithVersion("iap_buy_successful_sl_${fragment.viewModel.sourceName}")
                            when {
                                "com.hand.control.weekly.sale" == "com.hand.control.weekly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_week_success")
                                    fragment.logEventWithVersion("iap_buy_sub_week_success_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_week_success_sl_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.weekly.sale" == "com.hand.control.submonth" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_month_success")
                                    fragment.logEventWithVersion("iap_buy_sub_month_success_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_month_success_sl_${fragment.viewModel.sourceName}")
                                }

                                "com.hand.control.weekly.sale" == "com.hand.control.yearly" -> {
                                    fragment.logEventWithVersion("iap_buy_sub_year_success")
                                    fragment.logEventWithVersion("iap_buy_sub_year_success_sl")
                                    fragment.logEventWithVersion("iap_buy_sub_year_success_sl_${fragment.viewModel.sourceName}")
                                }
                            }
                            ADSManager.getInstance().setPurchase()
                            // Navigation runs last so the stored flag and the ad SDK state are
                            // already updated when the home screen opens.
                            fragment.navigateTo(id = R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                        }
                    }
                }

                else -> throw IllegalArgumentException("kind $kind")
            }
        }
        // Reached by every kind that does not throw. The return type is Any, as Function2<Any?,
        // Any?, Any?> requires, and callers receive Unit.
        return Unit
    }
}
