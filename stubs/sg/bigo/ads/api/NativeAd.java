/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

import android.view.View;
import android.widget.ImageView;
import java.util.List;

/** Never served (the loader answers "no fill"), so no instance is created. */
public abstract class NativeAd {
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCallToAction();

    public abstract String getWarning();

    public abstract String getAdvertiser();

    public abstract void setAdInteractionListener(AdInteractionListener listener);

    public abstract void registerViewForInteraction(
            NativeAdView nativeAdView, MediaView mediaView, ImageView iconView, AdOptionsView optionsView,
            List<View> clickableViews);
}
