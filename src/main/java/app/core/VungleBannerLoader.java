/*
 * Initialization listener that builds and loads a banner for an interstitial adapter once the ad
 * SDK is ready. On error it logs and reports a load failure to the adapter's listener, if there is
 * one. On success it creates a RelativeLayout container and sizes it. It then creates the banner
 * view for the placement, attaches a callback handler, centers the banner in the container and
 * starts loading.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.mediation.vungle.VungleInitializer;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.mediation.VungleInterstitialAdapter;

public final class VungleBannerLoader implements VungleInitializer.VungleInitializationListener {
    public final VungleInterstitialAdapter adapter;
    public final BannerAdSize bannerConfig;
    public final Context context;
    public final AdSize adSize;
    public final String placementId;

    public VungleBannerLoader(VungleInterstitialAdapter vungleInterstitialAdapter, Context context, AdSize adSize, BannerAdSize bannerAdSize, String str) {
        this.adapter = vungleInterstitialAdapter;
        this.context = context;
        this.adSize = adSize;
        this.bannerConfig = bannerAdSize;
        this.placementId = str;
    }

    @Override // com.google.ads.mediation.vungle.VungleInitializer.VungleInitializationListener
    public final void onInitializeError(AdError adError) {
        Log.w(VungleMediationAdapter.TAG, adError.toString());
        VungleInterstitialAdapter vungleInterstitialAdapter = this.adapter;
        // j is read twice; the failure is reported only when it returns non-null, with the adapter
        // as the source.
        if (VungleInterstitialAdapter.j(vungleInterstitialAdapter) != null) {
            VungleInterstitialAdapter.j(vungleInterstitialAdapter).onAdFailedToLoad(vungleInterstitialAdapter, adError);
        }
    }

    @Override // com.google.ads.mediation.vungle.VungleInitializer.VungleInitializationListener
    public final void onInitializeSuccess() {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        VungleInterstitialAdapter vungleInterstitialAdapter = this.adapter;
        VungleInterstitialAdapter.m(vungleInterstitialAdapter, relativeLayout);
        AdSize adSize = this.adSize;
        Context context = this.context;
        int heightInPixels = adSize.getHeightInPixels(context);
        // Some sizes report no pixel height. Then the config's height is scaled by screen density
        // and rounded: 50 at density 2.75 gives 137.5, which rounds to 138.
        if (heightInPixels <= 0) {
            float f = context.getResources().getDisplayMetrics().density;
            heightInPixels = Math.round(this.bannerConfig.getHeight() * f);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(context), heightInPixels);
        VungleInterstitialAdapter.h(vungleInterstitialAdapter).setLayoutParams(layoutParams);
        VungleInterstitialAdapter.l(vungleInterstitialAdapter, new VungleBannerView(context, this.placementId, this.bannerConfig));
        // The handler is attached before load is called, so callbacks raised by that load reach
        // it.
        VungleInterstitialAdapter.g(vungleInterstitialAdapter).setAdListener(new AdCallbackHandler(vungleInterstitialAdapter));
        // -2 is WRAP_CONTENT. Rules 14 and 15 are CENTER_HORIZONTAL and CENTER_VERTICAL, and -1 is
        // RelativeLayout.TRUE, so the banner keeps its own size and sits centered.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(14, -1);
        layoutParams2.addRule(15, -1);
        VungleInterstitialAdapter.h(vungleInterstitialAdapter).addView(VungleInterstitialAdapter.g(vungleInterstitialAdapter), layoutParams2);
        VungleInterstitialAdapter.g(vungleInterstitialAdapter).load(null);
    }
}
