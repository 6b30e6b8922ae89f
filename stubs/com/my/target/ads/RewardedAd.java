/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.ads;

import android.content.Context;
import com.my.target.common.NoAd;
import com.my.target.common.models.IAdLoadingError;

/** load() answers the listener's onNoAd; show() is never reached, since nothing loads. */
public final class RewardedAd {
    private RewardedAdListener listener;

    public RewardedAd(int slotId, Context context) {}

    public void setListener(RewardedAdListener listener) { this.listener = listener; }

    public RewardedAdListener getListener() { return listener; }

    public void load() {
        NoAd.post(() -> {
            if (listener != null) listener.onNoAd(NoAd.ERROR, this);
        });
    }

    public void show() {
        if (listener != null) listener.onFailedToShow(this);
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onFailedToShow(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
