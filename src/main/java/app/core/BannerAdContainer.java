/*
 * Puts a Google Mobile Ads AdView inside a BannerView and starts loading it. The public view and
 * size fields must be set before loadAd runs.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.banners.BannerView;

public final class BannerAdContainer extends AdLoaderBase {
    public int adHeight;
    public int adWidth;
    public BannerView bannerView;
    public AdView adView;

    /**
     * Does nothing unless both views are set. The AdView is attached, sized to adWidth by
     * adHeight, and given the config's unit id and the listener held by adCallback. Only then is
     * it loaded. adCallback must cast to both AdLoadListener and AdListenerHolder.
     */
    @Override // app.core.AdLoaderBase
    public final void loadAd(AdRequest adRequest) {
        ViewGroup viewGroup = this.bannerView;
        if (viewGroup != null) {
            AdView adView = this.adView;
            if (adView != null) {
                viewGroup.addView(adView);
                adView.setAdSize(new AdSize(this.adWidth, this.adHeight));
                adView.setAdUnitId(this.adConfig.adUnitId);
                adView.setAdListener(((AdListenerHolder) (AdLoadListener) this.adCallback).adListener);
                adView.loadAd(adRequest);
            }
        }
    }

    public BannerAdContainer(Context context, AdUnitConfig adUnitConfig, Object adCallback, AdLoaderOptions adLoaderOptions, int adType) {
        super(context, adUnitConfig, adCallback, adLoaderOptions, adType);
    }
}
