/*
 * Two-argument callback bound to an interstitial object, an activity and a result callback. On
 * invoke it casts its arguments to an AdState and an InterstitialAd and hands everything to one of
 * two static handlers on the interstitial class, chosen by kind.
 */
package app.core;

import android.app.Activity;

import com.sdk.android_xcore.iaa.bigo.InterstitialBigo;
import com.sdk.android_xcore.iaa.utils.AdState;

import kotlin.jvm.functions.Function2;

import sg.bigo.ads.api.InterstitialAd;

public final class InterstitialShowAction implements Function2 {
    public final int kind;
    public final Activity activity;
    public final InterstitialBigo bigo;
    public final Function2 callback;

    public InterstitialShowAction(InterstitialBigo interstitialBigo, Activity activity,
            Function2 function2, int i) {
        this.kind = i;
        this.bigo = interstitialBigo;
        this.activity = activity;
        this.callback = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object state,
            Object ad) {
        int intValue = this.kind;
        InterstitialBigo tmp0 = this.bigo;
        Activity tmp1 = this.activity;
        Function2 tmp2 = this.callback;
        // Kind 0 selects onShowLoadResultAlt and every other value selects onShowLoadResult.
        // Arguments of any other type throw ClassCastException.
        switch (intValue) {
            case 0:
                return InterstitialBigo.onShowLoadResultAlt(tmp0, tmp1, tmp2, (AdState) state, (InterstitialAd) ad);
            default:
                return InterstitialBigo.onShowLoadResult(tmp0, tmp1, tmp2, (AdState) state, (InterstitialAd) ad);
        }
    }
}
