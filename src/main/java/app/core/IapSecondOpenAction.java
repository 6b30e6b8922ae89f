/*
 * Function0 whose kind picks one action on the in-app purchase screen. Kinds 0 to 8 each log a
 * fixed debug message. Kind 9 logs a close event and navigates to the one-time offer screen. Any
 * other kind logs purchase click events and starts buying the sale product.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import com.example.baseproject.R;
import com.example.baseproject.base.BaseFragment;
import com.example.baseproject.presentation.screen.iap.IAPSecondOpenFragment;

import core.BillingManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IapSecondOpenAction implements Function0 {

    public final int kind;


    public final IAPSecondOpenFragment fragment;


    public IapSecondOpenAction(IAPSecondOpenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final Object invoke() {
        IAPSecondOpenFragment fragment = this.fragment;
        // Each branch returns Unit.INSTANCE, so callers receive no result.
        switch (kind) {
            case 0:
        fragment.logDebug("We will strive for your satisfaction!");
        return Unit.INSTANCE;
            case 1:
        fragment.logDebug("Appreciate your patience. Thank you :)");
        return Unit.INSTANCE;
            case 2:
        fragment.logDebug("Thank you for your patience. Much appreciated :)");
        return Unit.INSTANCE;
            case 3:
        fragment.logDebug("VIP User - VIP Product");
        return Unit.INSTANCE;
            case 4:
        fragment.logDebug("Be a savvy user");
        return Unit.INSTANCE;
            case 5:
        fragment.logDebug("Mind fueling my day with a coffee? Appreciate it!");
        return Unit.INSTANCE;
            case 6:
        fragment.logDebug("Mind a coffee boost? Thanks a ton!");
        return Unit.INSTANCE;
            case 7:
        fragment.logDebug("Could you support me with a coffee? Thanks!");
        return Unit.INSTANCE;
            case 8:
        fragment.logDebug("Today is a beautiful day, but I'm short on cash for a coffee.");
        return Unit.INSTANCE;
            case 9: {
        ((BaseFragment) fragment).logEventWithVersion("iap_second_close");
        // Navigation runs only after the close event is logged.
        BaseFragment.navigateTo$default((BaseFragment) fragment, R.id.IAPOneTimeOfferFragment, true, true, null, 24);
        return Unit.INSTANCE;
            }
            default: {
        // The first event name is built from the fragment's analyticsPrefix, and the last one from
        // the view model's source name, so both vary per screen.
        fragment.logEventWithVersion(fragment.analyticsPrefix + "_btn");
        fragment.logEventWithVersion("iap_2nd_continue_click");
        fragment.logEventWithVersion("iap_yearly_sale_click");
        fragment.logEventWithVersion("iap_yearly_sale_click_so");
        fragment.logEventWithVersion("iap_yearly_sale_click_so_" + fragment.getViewModel().getSourceName());
        Pair productToBuy = IapProducts.saleProduct;
        FragmentActivity activity = fragment.getActivity();
        // getActivity is null when the fragment is not attached. The purchase is then skipped, but
        // the click events above are already logged.
        if (activity != null) {
            // The result goes to PurchaseCallback3, built from the fragment and the value 8.
            BillingManager.getInstance().purchase(activity, productToBuy, fragment.productSku, new PurchaseCallback3(fragment, 8));
        }
        return Unit.INSTANCE;
            }
        }
    }
}
