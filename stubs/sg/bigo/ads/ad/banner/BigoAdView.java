/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.ad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.NoFill;

/** A banner view that stays empty: loadAd answers the load listener's onError with "no fill". */
public class BigoAdView extends FrameLayout {
    private AdLoadListener<BigoAdView> loadListener;

    public BigoAdView(Context context) {
        super(context);
    }

    public BigoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdLoadListener(AdLoadListener<BigoAdView> listener) { loadListener = listener; }

    public void setAdInteractionListener(AdInteractionListener listener) {}

    public void loadAd(BannerAdRequest request, String extras) {
        NoFill.answer(loadListener);
    }
}
