/*
 * Loads and shows either an interstitial or a rewarded ad through the Google Mobile Ads library,
 * chosen by kind: 0 means interstitial and any other value means rewarded. loadAd hands the
 * inherited context, the config's ad unit id and the load callback from the inherited callbacks
 * object to the matching static load method. show works from the inherited loadedAd field and can
 * only display an ad once that field is non-null; otherwise it reports an error built from the
 * config.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdLoadShowAdapter extends AdLoaderBase implements ActivityShower {
    public final int kind;

    public AdLoadShowAdapter(
            Context context,
            AdConfig2 adConfig,
            AttemptInfo attemptInfo,
            ErrorListener errorListener,
            int kind) {
        super(context, adConfig, attemptInfo, errorListener, 1);
        this.kind = kind;
    }

    @Override
    public final void loadAd(AdRequest adRequest) {
        // Only 0 selects interstitial; 1 and every other value, negative ones included, fall to
        // the rewarded branch.
        switch (kind) {
            case 0:
                // The double cast needs callbacks to be an InterstitialCallbacks for kind 0, or
                // loading throws ClassCastException before any request is sent.
                InterstitialAd.load(
                        this.context,
                        this.config.adUnitId,
                        adRequest,
                        ((InterstitialCallbacks) (AdCallbacks) this.callbacks).loadCallback);
                return;
            default:
                RewardedAd.load(
                        this.context,
                        this.config.adUnitId,
                        adRequest,
                        ((RewardedCallbacks) (AdCallbacks) this.callbacks).loadCallback);
                return;
        }
    }

    @Override
    public final void show(Activity activity) {
        switch (kind) {
            case 0:
                Object obj = this.loadedAd;
                if (obj != null) {
                    ((InterstitialAd) obj).show(activity);
                    return;
                } else {
                    // With no loaded ad, the failure goes to errorListener instead of being
                    // thrown, so show returns normally.
                    this.errorListener.handleError(ErrorFactory.fromConfig(this.config));
                    return;
                }
            default:
                Object obj2 = this.loadedAd;
                if (obj2 != null) {
                    ((RewardedAd) obj2)
                            .show(
                                    activity,
                                    ((RewardedCallbacks) (AdCallbacks) this.callbacks).rewardListener);
                    return;
                } else {
                    this.errorListener.handleError(ErrorFactory.fromConfig(this.config));
                    return;
                }
        }
    }
}
