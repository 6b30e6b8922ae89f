/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

import android.app.Activity;

/** Never served (the loader answers "no fill"), so no instance is created. */
public abstract class InterstitialAd {
    public abstract void setAdInteractionListener(AdInteractionListener listener);

    public abstract void show(Activity activity);
}
