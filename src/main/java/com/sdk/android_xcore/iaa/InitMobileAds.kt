/*
 * Starts Google Mobile Ads and logs once the SDK reports its initialization status.
 */
package com.sdk.android_xcore.iaa

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.sdk.android_xcore.utils.Logs

fun initMobileAds(context: Context) {
    MobileAds.initialize(context) { status -> onMobileAdsInitialized(status) }
}

/**
 * Logs success without looking at the statuses inside status.
 */
fun onMobileAdsInitialized(status: InitializationStatus) {
    Logs.ads("MobileAds init success")
}
