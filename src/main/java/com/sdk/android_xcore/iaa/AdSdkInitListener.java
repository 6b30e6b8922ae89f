/*
 * Relays the Mobile Ads SDK initialization-complete callback, with its status object, to a
 * top-level Kotlin handler.
 */
package com.sdk.android_xcore.iaa;

import com.google.android.gms.ads.initialization.InitializationStatus;

public final class AdSdkInitListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        InitMobileAdsKt.onMobileAdsInitialized(initializationStatus);
    }
}
