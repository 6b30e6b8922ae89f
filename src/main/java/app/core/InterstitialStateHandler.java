/*
 * Adapts a Kotlin two-argument function to the interstitial class. invoke casts its arguments to
 * an AdState and an InterstitialAd, then forwards them, together with the stored interstitial,
 * activity and callback, to one of two static handlers on InterstitialMyTarget. The mode field,
 * fixed at construction, makes the choice: 0 selects onShowAdLoadedFallback and any other value
 * selects onShowAdLoaded.
 */
package app.core;

import android.app.Activity;

import com.my.target.ads.InterstitialAd;
import com.sdk.android_xcore.iaa.mytarget.InterstitialMyTarget;
import com.sdk.android_xcore.iaa.utils.AdState;

import kotlin.jvm.functions.Function2;

public final class InterstitialStateHandler implements Function2 {

    public final InterstitialMyTarget interstitial;
    public final Activity activity;
    public final Function2 invoke;
    public final int mode;

    public InterstitialStateHandler(InterstitialMyTarget interstitial,
                                    Activity activity,
                                    Function2 invoke,
                                    int mode) {
        this.mode = mode;
        this.interstitial = interstitial;
        this.activity = activity;
        this.invoke = invoke;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int mode  = this.mode;
        // Arguments of other types throw ClassCastException here, before either handler runs.
        AdState state  = (AdState) obj;
        InterstitialAd ad = (InterstitialAd) obj2;
        switch (mode) {
            case 0:
                return InterstitialMyTarget.onShowAdLoadedFallback(
                    this.interstitial,
                    this.activity,
                    this.invoke,
                    state,
                    ad
                );
            default:
                return InterstitialMyTarget.onShowAdLoaded(
                    this.interstitial,
                    this.activity,
                    this.invoke,
                    state,
                    ad
                );
        }
    }
}
