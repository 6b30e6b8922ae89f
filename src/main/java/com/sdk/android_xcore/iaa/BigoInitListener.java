/*
 * Forwards the Bigo ad SDK's initialized callback to a top-level Kotlin handler.
 */
package com.sdk.android_xcore.iaa;

public final class BigoInitListener implements sg.bigo.ads.BigoAdSdk.InitListener {
    @Override
    public final void onInitialized() {
        InitBigoAdSdkKt.onBigoAdSdkInitialized();
    }
}
