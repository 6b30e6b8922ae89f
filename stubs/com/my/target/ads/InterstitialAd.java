/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.ads;

import android.content.Context;
import com.my.target.common.NoAd;
import com.my.target.common.models.IAdLoadingError;

/** load() answers the listener's onNoAd; show() is never reached, since nothing loads. */
public final class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {}

    public void setListener(InterstitialAdListener listener) { this.listener = listener; }

    public InterstitialAdListener getListener() { return listener; }

    public void load() {
        NoAd.post(() -> {
            if (listener != null) listener.onNoAd(NoAd.ERROR, this);
        });
    }

    public void show(Context context) {
        if (listener != null) listener.onFailedToShow(this);
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onFailedToShow(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }
}
