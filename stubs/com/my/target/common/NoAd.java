/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.common;

import android.os.Handler;
import android.os.Looper;
import com.my.target.common.models.IAdLoadingError;

/** The stand-in's one answer to a load: "no ad", delivered on the main thread after the call returns. */
public final class NoAd {
    private NoAd() {}

    public static final IAdLoadingError ERROR = new IAdLoadingError() {
        @Override
        public String getMessage() { return "No ad"; }
    };

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
