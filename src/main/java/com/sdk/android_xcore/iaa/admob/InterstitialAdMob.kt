/*
 * Wraps an AdMob interstitial for one placement: loading walks the placement's list of ad unit ids
 * in order until one fills, keeping loaded ads in adStack, and showing presents the last ad in
 * that stack. show() gates a request on the showing flags, the placement settings and the minimum
 * gap since the last full-screen show, then posts a timeout before it either shows a cached ad or
 * loads first and shows through onShowLoadResult. The timeout, the load result and the full-screen
 * callbacks all go through isTimeout and isHaveAdsState, so each show request reports at most one
 * failure. Reloading after close reuses load() with a no-op callback.
 */
package com.sdk.android_xcore.iaa.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.sdk.android_xcore.common.getFullShowTime
import com.sdk.android_xcore.common.setFullShowTime
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.ui.LoadingShowAds
import com.sdk.android_xcore.iaa.utils.ADSRevenue
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.AdsRevenueType
import com.sdk.android_xcore.log.LogEventServer

@Suppress("MemberVisibilityCanBePrivate")
class InterstitialAdMob @JvmOverloads
constructor(
    placement: AdPlacement = AdPlacement()
) : BaseAd<InterstitialAd>() {
    // Becomes true once the current show request has a final outcome (failure, impression or
    // close) and is reset to false in show() just before the timeout is posted; onShowTimeout
    // stays silent while it is true.
    var isHaveAdsState = false
    // Set when the show timeout fires; startShow drops a late load-and-show result while it is
    // set, and onShowLoadResult skips its own failure report.
    private var isTimeout = false
    // One main-looper handler per instance, created on first use, which runs the show timeout
    // posted by show().
    private val timeoutHandler by lazy { createTimeoutHandler() }

    companion object {
        /**
         * when show timeout
         */
        fun onShowTimeout(interM: InterstitialAdMob) {
            // Runs on the main looper after the await time set in show(); it always clears
            // adShowing and the loading overlay, even if the ad is already on screen.
            interM.isTimeout = true
            interM.adShowing = false

            LoadingShowAds.dismiss()
            // A final state was already reported, for example an impression 2 s into an 8 s wait,
            // so the timeout only clears its flag and reports nothing.
            if (interM.isHaveAdsState) {
                interM.isTimeout = false
                return
            }
            val state = AdState.AD_SHOW_FAIL
            interM.log("$state - timeout")
            interM.cbShow?.invoke(state, null)
        }

        private fun createTimeoutHandler(): Handler {
            return (Handler(Looper.getMainLooper()))
        }

        /**
         * must ignore state
         */
        private fun ignoreShowState(state: AdState, ad: InterstitialAd?) {

        }

        /**
         * Shows the ad once the load-and-show request has loaded, otherwise reports a show failure.
         */
        fun onShowLoadResult(
            interM: InterstitialAdMob,
            activity: Activity,
            state: AdState,
            ad: InterstitialAd?
        ) {
            // Reached through cbLoad when show() had no cached ad and the placement loads and then
            // shows; a load failure ends the show request here.
            if (state == AdState.AD_LOAD_OK) {
                interM.startShow(activity)
            } else {
                val showFailState = AdState.AD_SHOW_FAIL
                interM.log(showFailState.toString())
                interM.adShowing = false
                LoadingShowAds.dismiss()
                // Marks the request as finished so the timeout still pending on the handler does
                // not report a second failure.
                interM.isHaveAdsState = true
                if (!interM.isTimeout) interM.cbShow?.invoke(showFailState, null)
            }
        }

        /**
         * logPaidImpression
         */
        private fun logPaidImpression(
            ad: InterstitialAd,
            interM: InterstitialAdMob,
            adValue: AdValue
        ) {
            // Uses currentId, which holds the unit id of the most recent tryLoad and not a value
            // read from the ad itself.
            ADSRevenue.instance.logAdmob(
                AdsRevenueType.FULL, ad.responseInfo, interM.currentId,
                adValue.precisionType,
                adValue.currencyCode,
                adValue.valueMicros
            )
        }
    }

    init {
        placementAd = placement
        try {
            // Ad unit ids from the placement, tried in list order by tryLoad; if splitting throws,
            // the stack trace is printed and the list is not replaced.
            adListFloor =
                splitListAdsId(placementAd.adUnitId)
                    .toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * when showStartShow
     */
    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        logEvent("start_show_ads_total")
        logEvent("start_show_ads_full")
        // The show timestamp is saved here and again on dismissal, so show()'s delta check counts
        // from both the start and the end of the last full-screen ad.
        adShowing = false
        if (!ADSManager.instance.isSkipFullDeltaTime) {
            placementAd.setFullShowTime(System.currentTimeMillis())
        }
        // The timeout has already fired and reported AD_SHOW_FAIL, so a load that finishes late
        // for a load-and-show request does not show and reports nothing more. The loaded ad stays
        // in adStack for the next show.
        if (isTimeout) {
            val state = AdState.AD_SHOW_FAIL
            log(state.toString())
            isTimeout = false
            ADSManager.instance.isFullShowing = false
            return
        }

        //start show
        val ad = adStack.last()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                val state = AdState.AD_CLICK
                log(state)
                cbShow?.invoke(state, ad)
                // A click turns off ADSManager's canShowResume flag; nothing in this class turns
                // it back on.
                ADSManager.instance.canShowResume = false
            }

            override fun onAdDismissedFullScreenContent() {
                val state = AdState.AD_CLOSE
                log(state)

                ADSManager.instance.isFullShowing = false
                adShowed = false
                isHaveAdsState = true
                if (!ADSManager.instance.isSkipFullDeltaTime) {
                    placementAd.setFullShowTime(System.currentTimeMillis())
                }
                // The caller gets AD_CLOSE before destroyAd runs and before any reload starts.
                cbShow?.invoke(state, ad)

                destroyAd()

                // The reload passes a no-op callback, which replaces cbLoad for whatever load()
                // call comes next.
                if (placementAd.isReload) {
                    load(activity) { _, _ -> }
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                val state = AdState.AD_SHOW_FAIL
                log(state.toString())
                // Status 0 records the failed show; onAdImpression sends the same event with
                // status 1.
                LogEventServer.logAdShow(
                    AdFormat.INTERSTITIAL.txt,
                    ad.responseInfo.mediationAdapterClassName ?: "", AdPlatform.ADMOB.txt,
                    placementAd.id, 0
                )

                LoadingShowAds.dismiss()
                ADSManager.instance.isFullShowing = false
                adShowed = false
                isHaveAdsState = true
                cbShow?.invoke(state, null)
                destroyAd()
            }

            override fun onAdImpression() {
                LogEventServer.logAdShow(
                    AdFormat.INTERSTITIAL.txt,
                    ad.responseInfo.mediationAdapterClassName ?: "", AdPlatform.ADMOB.txt,
                    placementAd.id, 1
                )
                logAdShow(
                    AdFormat.INTERSTITIAL.txt,
                    ad.responseInfo.mediationAdapterClassName ?: "", AdPlatform.ADMOB.txt, 1
                )

                // Impression marks full-screen content as showing, so a concurrent show() on any
                // instance fails fast through ADSManager's isFullShowing.
                ADSManager.instance.isFullShowing = true
                val state = AdState.AD_IMPRESSION
                log(state)
                FirebaseAnalyticManager.instance.logEvent("show_ads_full")
                FirebaseAnalyticManager.instance.logEvent("show_ads_total")

                // The paid listener is attached only once an impression happens, so revenue is
                // logged only for ads that were actually seen.
                ad.setOnPaidEventListener { adValue ->
                    logPaidImpression(ad, this@InterstitialAdMob, adValue)
                }
                LoadingShowAds.dismiss()
                adShowed = true
                isHaveAdsState = true
                cbShow?.invoke(state, ad)
            }

            override fun onAdShowedFullScreenContent() {
                val state = AdState.AD_SHOW
                log(state)
                ADSManager.instance.isFullShowing = true
                cbShow?.invoke(state, ad)
            }
        }

        ad.show(activity)
    }

    /**
     * tryLoad
     */
    private fun tryLoad(context: Context) {
        // adIdxFloor points to the next id to try and is advanced before the request; with ids [a,
        // b, c], load() sets it to 0, each failure moves on, and after c fails it is 3, which
        // equals the size, so the else branch reports AD_LOAD_FAIL.
        if (adIdxFloor < adListFloor.size) {
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            ++adIdxFloor

            log("tryLoad - $currentId")
            logEvent("start_load_ads_total")
            logEvent("start_load_ads_full")

            adLoading = true
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(context, currentId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    val state = AdState.AD_LOAD_OK
                    log(state)
                    logEvent(
                        "load_ads_total",
                        mapOf(Pair("ad_load_status", "success"))
                    )
                    logEvent(
                        "load_ads_full",
                        mapOf(Pair("ad_load_status", "success"))
                    )

                    // adLoading is cleared and the ad is pushed before cbLoad runs, so
                    // onShowLoadResult calling startShow finds it with adStack.last().
                    adLoading = false
                    adStack.add(interstitialAd)
                    cbLoad?.invoke(state, interstitialAd)

                    // Load duration is in milliseconds, measured from this attempt's adLoadTime
                    // rather than from the first id tried.
                    LogEventServer.logAdLoad(
                        AdFormat.INTERSTITIAL.txt,
                        interstitialAd.responseInfo.mediationAdapterClassName ?: "",
                        AdPlatform.ADMOB.txt,
                        placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt()
                    )

                    logAdLoad(
                        AdFormat.INTERSTITIAL.txt,
                        interstitialAd.responseInfo.mediationAdapterClassName ?: "",
                        AdPlatform.ADMOB.txt, (System.currentTimeMillis() - adLoadTime).toInt(), "", 1
                    )
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val state = AdState.AD_LOAD_FAIL
                    log("$state -- ERROR:${adError.message}")
                    logEvent(
                        "load_ads_total",
                        mapOf(Pair("ad_load_status", "failed"))
                    )
                    logEvent(
                        "load_ads_full",
                        mapOf(Pair("ad_load_status", "failed"))
                    )

                    LogEventServer.logAdLoad(
                        AdFormat.INTERSTITIAL.txt, "", AdPlatform.ADMOB.txt,
                        placementAd.id, 0, (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(
                        AdFormat.INTERSTITIAL.txt,
                        "", AdPlatform.ADMOB.txt, (System.currentTimeMillis() - adLoadTime).toInt(), adError.message, 0
                    )
                    // next floor last, so the load time above belongs to this attempt
                    tryLoad(context)
                }
            })

        } else {
            // Reached after every id failed or when the list is empty; only then does the caller
            // hear about the failure.
            val state = AdState.AD_LOAD_FAIL
            log("$state - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(state, null)
        }
    }

    /**
     * when load
     */
    override fun load(context: Context, onLoad: (AdState, InterstitialAd?) -> Unit) {
        log()
        logEvent("load_ads_total_call")
        logEvent("load_ads_full_call")

        // cbLoad is replaced before the in-flight check, so a load already running reports its
        // result to the latest caller instead of the earlier one.
        cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val state = AdState.AD_LOAD_FAIL
            log(state)
            onLoad(state, null)
            return
        }

        // A cached ad satisfies the call at once without a network request.
        if (adStack.isNotEmpty()) {
            val state = AdState.AD_LOAD_OK
            log(state)
            onLoad(state, adStack.last())
            return
        }

        // A second call during loading returns without calling onLoad; the result arrives later
        // through the cbLoad just set.
        if (adLoading) {
            log("adLoading")
            return
        }

        // Each new load pass starts again from the first ad unit id.
        adIdxFloor = 0
        tryLoad(context)
    }

    /**
     * when show
     * @param showParams RequestAdParams
     */
    override fun show(
        activity: Activity, showParams: RequestAdParams,
        onShow: (AdState, InterstitialAd?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.instance.logEvent("show_ads_full_call")
        FirebaseAnalyticManager.instance.logEvent("show_ads_total_call")

        // A repeated show while one is in progress is dropped, and its onShow is neither stored
        // nor called.
        if (adShowing) {
            log("adShowing")
            return
        }
        // Clears a timeout left over from the previous show request before this one posts its own.
        timeoutHandler.removeCallbacksAndMessages(null)
        cbShow = onShow
        adShowing = true

        if (ADSManager.instance.isFullShowing) {
            val state = AdState.AD_SHOW_FAIL
            log("$state - isFullShowing")
            adShowing = false
            cbShow?.invoke(state, null)
            return
        }

        //empty ad unit or closed placement
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val state = AdState.AD_SHOW_FAIL
            log("$state - ad empty")
            adShowing = false
            cbShow?.invoke(state, null)
            return
        }

        //check time delta
        val t = placementAd.getFullShowTime()
        // Elapsed time uses whole seconds; with adDeltaTime 30 and a last show 12.7 s ago, 12 < 30
        // fails the request, and adDeltaTime 0 turns the check off.
        if (!ADSManager.instance.isSkipFullDeltaTime &&
            (System.currentTimeMillis() - t) / 1000L < placementAd.adDeltaTime
            && placementAd.adDeltaTime != 0
        ) {
            val state = AdState.AD_SHOW_FAIL
            log("$state not match deltaTime ${(System.currentTimeMillis() - t) / 1000L}/${placementAd.adDeltaTime}")
            adShowing = false
            cbShow?.invoke(state, null)
            return
        }

        isTimeout = false
        isHaveAdsState = false
        // adAwaitTime is in seconds, so 5 gives a 5000 ms timeout and 0 falls back to 8000 ms.
        val time = if (placementAd.adAwaitTime != 0) placementAd.adAwaitTime * 1000L else 8000L
        timeoutHandler.postDelayed({
            onShowTimeout(this)
        }, time)

        if (placementAd.isAwaitShow) {
            LoadingShowAds.show(activity)
        }


        // The timeout is already posted here, so it covers both an immediate show and a
        // load-then-show.
        if (adStack.isNotEmpty()) {
            //start show luon
            startShow(activity)
        } else {
            if (placementAd.isLoadNShow) {
                // load, then show
                load(
                    activity,
                ) { state: AdState, ad: InterstitialAd? ->
                    onShowLoadResult(this, activity, state, ad)
                }
            } else {
                val state = AdState.AD_SHOW_FAIL
                log(state.toString())
                adShowing = false
                LoadingShowAds.dismiss()

                // The failure is reported now, so the pending timeout will find the request
                // finished and stay silent.
                isHaveAdsState = true
                cbShow?.invoke(state, null)
                if (placementAd.isForceShow) {
                    // The background load discards its result through ignoreShowState; it only
                    // fills adStack for a later show.
                    load(activity, ::ignoreShowState)
                }
            }
        }
    }

    // Pairs each interstitial type with its text label in txt.
    enum class InterType constructor(val txt: String) {
        NORMAL("normal"),
        DOUBLE("double");
    }
}
