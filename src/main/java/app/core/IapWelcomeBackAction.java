/*
 * Runs one of the button actions on the special return-offer purchase screen as a no-argument
 * callback. The action code set at construction selects close, buy or restore, and every branch
 * logs an analytics event on the fragment before doing its work. Each branch returns Unit, so the
 * callback can be used where a Kotlin () -> Unit is expected.
 */
package app.core;

import com.example.baseproject.R;

import androidx.fragment.app.FragmentActivity;

import com.example.baseproject.base.BaseFragment;
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment;

import core.BillingManager;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IapWelcomeBackAction implements Function0 {
    public final int action;
    public final IAPSpecialReturnOfferFragment fragment;

    public IapWelcomeBackAction(IAPSpecialReturnOfferFragment iAPSpecialReturnOfferFragment, int i) {
        this.action = i;
        this.fragment = iAPSpecialReturnOfferFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        IAPSpecialReturnOfferFragment iAPSpecialReturnOfferFragment = this.fragment;
        switch (this.action) {
            case 0:
                iAPSpecialReturnOfferFragment.logEventWithVersion("iap_welcome_back_close");
                // Closing logs the event and then navigates to the yearly deal screen.
                BaseFragment.navigateTo$default(iAPSpecialReturnOfferFragment, R.id.IAPBestYearLyDealFragment, true, true, null, 24);
                return unit;
            case 1:
                // Logs two events for a buy click: one named after the fragment's eventName with
                // "_btn" appended, and a fixed one.
                iAPSpecialReturnOfferFragment.logEventWithVersion(iAPSpecialReturnOfferFragment.eventName + "_btn");
                iAPSpecialReturnOfferFragment.logEventWithVersion("iap_welcome_back_buy_click");
                Pair pair = IapProducts.weekly;
                FragmentActivity activity = iAPSpecialReturnOfferFragment.getActivity();
                // The purchase starts only while the fragment is attached to an activity.
                // Otherwise the click is logged and nothing else happens.
                if (activity != null) {
                    BillingManager.getInstance().purchase(activity, pair, iAPSpecialReturnOfferFragment.productId, new PurchaseCallback3(iAPSpecialReturnOfferFragment, 10));
                }
                return unit;
            default:
                // Any action code other than 0 or 1 only logs a restore event and starts no
                // restore work here.
                iAPSpecialReturnOfferFragment.logEventWithVersion("iap_welcome_back_restore");
                return unit;
        }
    }
}
