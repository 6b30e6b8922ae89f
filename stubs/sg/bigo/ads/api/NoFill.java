/* Stand-in for the Bigo Ads SDK (not served): called members only. Every load answers "no fill", nothing is shown. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's one answer to a load: "no fill", delivered on the main thread after the call returns. */
public final class NoFill {
    private NoFill() {}

    public static <T> void answer(AdLoadListener<T> listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError("No fill")));
    }
}
