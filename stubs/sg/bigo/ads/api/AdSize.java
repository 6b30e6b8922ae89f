/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();

    private AdSize() {}

    public static AdSize getAdaptiveAdSize(Context context, int width) {
        return new AdSize();
    }
}
