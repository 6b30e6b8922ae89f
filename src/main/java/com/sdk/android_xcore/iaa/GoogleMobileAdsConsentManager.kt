package com.sdk.android_xcore.iaa

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlin.jvm.internal.Ref

/**
 * Gathers the user's ad consent (UMP) before ads are requested: updates the consent information,
 * shows the consent form when one is required, then reports back once.
 */
class GoogleMobileAdsConsentManager {
    private var consentInformation: ConsentInformation? = null

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    val canRequestAds: Boolean
        get() = consentInformation?.canRequestAds() == true

    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        val information = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation = information
        information.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    listener.consentGatheringComplete(formError)
                }
            },
            { error -> a(listener, error) }
        )
    }

    /**
     * Runs onDone once consent is settled: when gathering completes (with or without an error),
     * or at once when consent from an earlier session already allows ads, whichever comes first.
     */
    fun showConsent(activity: Activity, onDone: () -> Unit) {
        val done = Ref.BooleanRef()
        gatherConsent(activity) { b(done, onDone) }
        if (canRequestAds) b(done, onDone)
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: GoogleMobileAdsConsentManager by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): GoogleMobileAdsConsentManager = instance

        fun createInstance(): GoogleMobileAdsConsentManager = GoogleMobileAdsConsentManager()

        /** The consent update failed: gathering ends with that error. */
        @JvmStatic
        fun a(listener: OnConsentGatheringCompleteListener, error: FormError) {
            listener.consentGatheringComplete(error)
        }

        /** Runs onDone unless done is already set. */
        @JvmStatic
        fun b(done: Ref.BooleanRef, onDone: () -> Unit) {
            if (done.element) return
            done.element = true
            onDone()
        }
    }
}
