/* Stand-in for the myTarget SDK (not served): called members only. Every load answers "no ad" (no fill), nothing is shown. */
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    private MyTargetManager() {}

    public static void initSdk(Context context) {}

    public static void setDebugMode(boolean debugMode) {}

    public static void setSdkConfig(MyTargetConfig config) {}
}
