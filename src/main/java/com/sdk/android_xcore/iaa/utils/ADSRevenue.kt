package com.sdk.android_xcore.iaa.utils

import android.app.Application
import android.util.Log
import com.google.android.gms.ads.ResponseInfo
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

/**
 * Ad revenue reporting: each paid impression is logged to Firebase Analytics as an
 * "ad_impression" with its value and currency. initialize keeps the attribution dev key; no
 * attribution SDK is started (AppsFlyer's init needs its license-check part, which is not
 * available here, and no dev key is configured).
 */
class ADSRevenue {
    var devKey: String = ""
        private set

    fun initialize(application: Application, devKey: String) {
        this.devKey = devKey
        Log.d("ADSRevenue", "revenue reporting ready for ${application.packageName}")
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
