/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private BigoAdSdk() {}

    /** Completes at once (on the main thread): there is nothing to start. */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }

    public interface InitListener {
        void onInitialized();
    }
}
