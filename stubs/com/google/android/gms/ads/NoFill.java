/* Stand-in for Google Mobile Ads (play-services-ads, not served usably): called members only. Every load answers "no fill", nothing is shown. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's one answer to a load: "no fill", delivered on the main thread after the call returns. */
public final class NoFill {
    private NoFill() {}

    public static LoadAdError error() {
        return new LoadAdError("No fill.");
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
