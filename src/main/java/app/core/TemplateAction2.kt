/*
 * Runs one TemplateFragment action chosen by actionId. Depending on the id, it shows a toast,
 * navigates, logs analytics, opens the leaderboard according to motion-layout progress, starts a
 * weekly purchase or queries subscriptions. Case 17 wraps a second instance with id 5 and passes
 * it to the permission check. Branches that need an activity do nothing, or fall back to plain
 * navigation, when the fragment has none.
 */
package app.core

import com.example.baseproject.R
import core.BillingManager
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.main.template.TemplateFragment

class TemplateAction2(
    private val actionId: Int,
    private val fragment: TemplateFragment
) : Function0<Unit> {
    override fun invoke() {
        when (actionId) {
            0 -> fragment.showToast("We will strive for your satisfaction!")
            1 -> {
                val templateBinding = fragment.binding
                // When the binding or its motion layout is null, progress counts as 0, so cases 1
                // and 2 open the leaderboard and case 3 does not.
                val motionProgress = templateBinding?.rootMotionLayout?.progress ?: 0f
                if (motionProgress < 0.5f) {
                    fragment.openLeaderboard()
                }
            }

            2 -> {
                val templateBinding = fragment.binding
                val motionProgress = templateBinding?.rootMotionLayout?.progress ?: 0f
                if (motionProgress < 0.5f) {
                    fragment.openLeaderboard()
                }
            }

            3 -> {
                val templateBinding = fragment.binding
                val motionProgress = templateBinding?.rootMotionLayout?.progress ?: 0f
                // The opposite threshold to cases 1 and 2: at progress exactly 0.5 only this case
                // opens the leaderboard.
                if (motionProgress >= 0.5f) {
                    fragment.openLeaderboard()
                }
            }

            4 -> fragment.showToast("VIP User - VIP Product")
            5 -> fragment.navigateTo(R.id.guideHandActionFragment)
            6 -> {
                // Each click logs two events.
                fragment.logEventWithVersion("iap_sub_week_click")
                fragment.logEventWithVersion("iap_sub_week_click_bn")
                // Launches the weekly purchase, replacing the plan the user has now (pendingPrice).
                // TemplatePurchaseCallback receives code 12.
                val weeklyProduct = IapProducts.weekly
                val activity = fragment.activity
                // A detached fragment has no activity, and the purchase is then skipped without
                // notice.
                if (activity != null) {
                    BillingManager.instance.purchase(
                        activity,
                        weeklyProduct,
                        fragment.pendingPrice,
                        TemplatePurchaseCallback(fragment, 12)
                    )
                }
            }

            7 -> {
                fragment.logEventWithVersion("homerequest_template_click")
                DialogRequest().show(fragment.childFragmentManager, "request_dialog")
            }

            8 -> fragment.showToast("Be a savvy user")
            9 -> {
                fragment.logEventWithVersion("go_premium_click")
                // sourceName is set before either navigation path runs.
                fragment.getViewModel().sourceName = "it_hot"
                // The safe cast sends both a missing activity and a non-MainActivity host to the
                // fallback navigation.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.navigateToIap("it_hot")
                } else {
                    fragment.navigateTo(R.id.iapFragment, isSingleTop = true)
                }
            }

            10 -> fragment.showToast("Appreciate your patience. Thank you :)")
            11 -> fragment.showToast("Mind fueling my day with a coffee? Appreciate it!")
            12 -> fragment.showToast("Thank you for your patience. Much appreciated :)")
            13 -> fragment.showToast("Mind a coffee boost? Thanks a ton!")
            14 -> fragment.showToast("Could you support me with a coffee? Thanks!")
            15 -> fragment.showToast("Today is a beautiful day, but I'm short on cash for a coffee.")
            16 -> {
                fragment.logEventWithVersion("home_noti_click")
                fragment.navigateTo(R.id.notificationFragment)
            }

            17 -> {
                fragment.logEventWithVersion("template_tutorial_click")
                // The action passed in is case 5, which navigates to the guide screen.
                fragment.checkAndRequestPermissions(
                    TemplateAction2(
                        5,
                        fragment
                    )
                )
            }

            else -> {
                // Reached for every actionId outside 0 to 17, including negative ones.
                fragment.logEventWithVersion("template_click_premium")
                fragment.getViewModel().sourceName = "icon"
                // "subs" is the Play Billing product type for subscriptions.
                BillingManager.instance
                    .queryPurchases("subs", CallbackWrapper(0, TemplateFragmentCallbacks(fragment, 2)))
            }
        }
    }
}
