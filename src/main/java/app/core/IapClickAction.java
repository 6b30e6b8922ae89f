/*
 * Function0 callback for the in-app purchase screen. Its action code picks what invoke does on the
 * given IAPFragment: log a fixed message, change the selected plan and refresh its highlight, show
 * an interstitial ad, or log click events and start a purchase for the selected plan. Each branch
 * returns Unit.INSTANCE.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import com.example.baseproject.presentation.screen.iap.IAPFragment;

import core.BillingManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IapClickAction implements Function0 {
    public final int action;
    public final IAPFragment fragment;

    public IapClickAction(IAPFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Reads the fragment field once and dispatches on action; no case falls through to the next.
     */
    @Override
    public Object invoke() {
        IAPFragment fragment = this.fragment;
        // Cases 0 and 3 to 10 only pass a fixed message to logMessage.
        switch (action) {
            case 0:
                fragment.logMessage("We will strive for your satisfaction!");
                return Unit.INSTANCE;
            case 1:
                // In case 2 below, plan index 0 maps to weekly, 1 to monthly and 2 to yearly.
                fragment.selectedPlanIndex = 1;
                fragment.refreshPlanHighlight();
                return Unit.INSTANCE;
            case 2:
                fragment.logEventWithVersion(fragment.mainScreenKey + "_btn");

                int selectedPlanIndex = fragment.selectedPlanIndex;
                // weekly is the default, so a selectedPlanIndex outside 0 to 2 buys weekly and
                // logs only the mainScreenKey event.
                Pair plan = IapProducts.weekly;
                if (selectedPlanIndex != 0) {
                    if (selectedPlanIndex != 1) {
                        if (selectedPlanIndex == 2) {
                            fragment.logEventWithVersion("iap_sub_year_click");
                            fragment.logEventWithVersion("iap_sub_year_click_main");
                            fragment.logEventWithVersion("iap_sub_year_click_main_" + fragment.getViewModel().getSourceName());
                            plan = IapProducts.yearly;
                        }
                    } else {
                        fragment.logEventWithVersion("iap_sub_month_click");
                        fragment.logEventWithVersion("iap_sub_month_click_main");
                        fragment.logEventWithVersion("iap_sub_month_click_main_" + fragment.getViewModel().getSourceName());
                        plan = IapProducts.monthly;
                    }
                } else {
                    // Each plan logs three events: the plain click, a _main variant, and a _main_
                    // variant suffixed with the view model's source name.
                    fragment.logEventWithVersion("iap_sub_week_click");
                    fragment.logEventWithVersion("iap_sub_week_click_main");
                    fragment.logEventWithVersion("iap_sub_week_click_main_" + fragment.getViewModel().getSourceName());
                }

                // getActivity is null when the fragment is detached; the click events are then
                // still logged but no purchase starts.
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // The purchase callback receives the fragment, the chosen plan and code 6.
                    BillingManager.getInstance().purchase(activity, plan, fragment.screenSource, new IapPurchaseCallback(fragment, plan, 6));
                }
                return Unit.INSTANCE;
            case 3:
                fragment.logMessage("Appreciate your patience. Thank you :)");
                return Unit.INSTANCE;
            case 4:
                fragment.logMessage("Thank you for your patience. Much appreciated :)");
                return Unit.INSTANCE;
            case 5:
                fragment.logMessage("VIP User - VIP Product");
                return Unit.INSTANCE;
            case 6:
                fragment.logMessage("Be a savvy user");
                return Unit.INSTANCE;
            case 7:
                fragment.logMessage("Mind fueling my day with a coffee? Appreciate it!");
                return Unit.INSTANCE;
            case 8:
                fragment.logMessage("Mind a coffee boost? Thanks a ton!");
                return Unit.INSTANCE;
            case 9:
                fragment.logMessage("Could you support me with a coffee? Thanks!");
                return Unit.INSTANCE;
            case 10:
                fragment.logMessage("Today is a beautiful day, but I'm short on cash for a coffee.");
                return Unit.INSTANCE;
            case 11:
                fragment.showInterAd();
                return Unit.INSTANCE;
            case 12:
                // Case 12 selects the first plan. The default branch below selects the third plan
                // for 13 and for any other unlisted code, negatives included.
                selectedPlanIndex = 0;
                fragment.selectedPlanIndex = selectedPlanIndex;
                fragment.refreshPlanHighlight();
                return Unit.INSTANCE;
            default:
                selectedPlanIndex = 2;
                fragment.selectedPlanIndex = selectedPlanIndex;
                fragment.refreshPlanHighlight();
                return Unit.INSTANCE;
        }
    }
}
