package com.sdk.android_xcore.iaa.utils

import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.ResponseInfo
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

/**
 * Ad revenue reporting. initialize registers the app with AppsFlyer (the attribution SDK) under
 * the given dev key without starting it, so nothing is sent to its servers; each paid impression
 * is logged to Firebase Analytics as an "ad_impression" with its value and currency.
 */
class ADSRevenue {
    fun initialize(application: Application, devKey: String) {
        AppsFlyerLib.getInstance().init(devKey, null, application)
    }

    /** valueMicros is the value in millionths of the currency: 12_500 micros is 0.0125. */
    fun logAdmob(
        type: AdsRevenueType,
        responseInfo: ResponseInfo?,
        adUnitId: String,
        precisionType: Int,
        currencyCode: String,
        valueMicros: Long,
    ) {
        FirebaseAnalyticManager.getInstance().logEvent(
            "ad_impression",
            hashMapOf(
                "ad_platform" to AdPlatform.ADMOB.txt,
                "ad_source" to (responseInfo?.mediationAdapterClassName ?: ""),
                "ad_format" to type.txt,
                "ad_unit_name" to adUnitId,
                "precision_type" to precisionType,
                "currency" to currencyCode,
                "value" to valueMicros / 1_000_000.0,
            )
        )
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: ADSRevenue by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): ADSRevenue = instance

        fun createInstance(): ADSRevenue = ADSRevenue()
    }
}
