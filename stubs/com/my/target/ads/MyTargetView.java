/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.my.target.common.NoAd;
import com.my.target.common.models.IAdLoadingError;

/** A banner view that stays empty: load() answers the listener's onNoAd. */
public class MyTargetView extends FrameLayout {
    private MyTargetViewListener listener;
    private AdSize adSize = AdSize.ADSIZE_320x50;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {}

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setListener(MyTargetViewListener listener) { this.listener = listener; }

    public MyTargetViewListener getListener() { return listener; }

    public void load() {
        NoAd.post(() -> {
            if (listener != null) listener.onNoAd(NoAd.ERROR, this);
        });
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(IAdLoadingError error, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize();
        public static final AdSize ADSIZE_300x250 = new AdSize();
        public static final AdSize ADSIZE_728x90 = new AdSize();

        private AdSize() {}

        public static AdSize getAdSizeForCurrentOrientation(int width, Context context) {
            return new AdSize();
        }
    }
}
