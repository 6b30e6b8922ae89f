/*
 * Handles a purchase result for the template screen, reading the first argument as the success
 * flag and the owner as the TemplateFragment. Success stores the remove-ads preference, reports
 * the purchase to the ads manager and navigates home. Failure logs the fail events, then runs one
 * action from a stack the fragment keeps across calls. It uses the secondary stack while ads are
 * still on and the primary one once they are removed.
 */
package app.core

import android.widget.Toast
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Collections

/**
 * The purchase result of the template tab's weekly plan banner (owner, the TemplateFragment):
 * bought sets the premium flag and goes home; not bought shows one of the screen's messages.
 */
class TemplatePurchaseCallback(val owner: Any, val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
            // p1 must be a Boolean, so a null or any other type throws here.
            val booleanValue = p1 as Boolean
            val fragment = this.owner as TemplateFragment
            when {
                booleanValue -> {
                    PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                    Toast.makeText(AppContextHolder.context, "Billing Successful!", 0).show()
                    fragment.logEventWithVersion("iap_buy_successful")
                    fragment.logEventWithVersion("iap_buy_successful_bn")
                    fragment.logEventWithVersion("iap_buy_sub_week_success")
                    fragment.logEventWithVersion("iap_buy_sub_week_success_bn")
                    ADSManager.getInstance().setPurchase()
                    fragment.navigateTo(R.id.homeFragment, clearPrevious = true, clearPreviousStack = true)
                }

                else -> {
                    fragment.logEventWithVersion("iap_buy_fail")
                    fragment.logEventWithVersion("iap_buy_fail_main")
                    fragment.logEventWithVersion("iap_buy_sub_week_fail")
                    fragment.logEventWithVersion("iap_buy_sub_week_fail_bn")

                    // The flag is read after the failure, so a purchase stored earlier routes to
                    // the primary stack.
                    val isRemoveAds = PreferenceHelper.getInstance()
                        .getValue("IS_REMOVE_ADS", false)

                    when {
                        !isRemoveAds -> {
                            val secondaryStack = fragment.secondaryStack
                            // The stack is refilled only when empty, and each failure pops one
                            // action. The fragment's actions plus 12 FillerAction(1) entries are
                            // therefore shuffled once and used up over that many failures.
                            if (secondaryStack.isEmpty()) {
                                secondaryStack.addAll(fragment.secondaryActions)
                                secondaryStack.addAll(Array(12) { FillerAction(1) })
                                Collections.shuffle(secondaryStack)
                                // Inserted after the shuffle, so its index-0 place is fixed rather
                                // than random.
                                secondaryStack.add(0, TemplateAction2(10, fragment))
                            }

                            secondaryStack.pop().invoke()
                        }

                        else -> {
                            val primaryStack = fragment.primaryStack
                            if (primaryStack.isEmpty()) {
                                primaryStack.addAll(fragment.primaryActions)
                                primaryStack.addAll(Array(12) { FillerAction(2) })
                                Collections.shuffle(primaryStack)
                                // Same refill as the secondary stack, with FillerAction(2) entries
                                // and a TemplateAction2 of kind 12.
                                primaryStack.add(0, TemplateAction2(12, fragment))
                            }

                            primaryStack.pop().invoke()
                        }
                    }
                }
            }
        // Unit is returned on both paths.
        return Unit
    }
}
