/*
 * Loads and shows myTarget interstitial ads for one placement, trying the placement's ad unit ids
 * in order until one fills. load() resets the index and tryLoad() walks adListFloor; each SDK
 * listener callback either caches the loaded ad in adStack and calls cbLoad, or moves on to the
 * next id. show() checks placement, global full-screen and spacing rules, arms a main-thread
 * timeout, then shows the newest cached ad or loads one first. The shared flags adShowing,
 * isTimeout and isHaveAdsState let the timeout and the SDK callbacks agree on which of them
 * reports the result to cbShow.
 */
package com.sdk.android_xcore.iaa.mytarget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.my.target.ads.InterstitialAd
import com.my.target.common.models.IAdLoadingError
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.ui.LoadingShowAds
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.utils.PreferenceHelper

class InterstitialMyTarget @JvmOverloads constructor(placement: AdPlacement = AdPlacement()) : BaseAd<InterstitialAd>() {
    init {
        placementAd = placement
        try {
            // Each entry becomes one waterfall step for tryLoad; if splitting throws, the
            // exception is printed and adListFloor is not assigned here.
            adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()
            log("inter adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun load(context: Context, onLoad: (AdState, InterstitialAd?) -> Unit) {
        log()

        // Stored before the early returns, so a call made while a load is in flight replaces the
        // callback that the in-flight load will report to.
        cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val state = AdState.AD_LOAD_FAIL
            log(state)
            onLoad(state, null)
            return
        }

        // A cached ad is reported at once, the newest one first, and nothing new is loaded.
        if (adStack.isNotEmpty()) {
            val state = AdState.AD_LOAD_OK
            log(state)
            onLoad(state, adStack.last())
            return
        }

        if (adLoading) {
            log("adLoading")
            return
        }

        // Every fresh load restarts the waterfall at the first id.
        adIdxFloor = 0
        tryLoad(context)
    }

    private fun tryLoad(context: Context) {
        // Waterfall example: with ids ["111", "222"], a no-fill on "111" makes onNoAd call tryLoad
        // again with index 1; a second no-fill leaves the index at 2, equal to the size, so the
        // else branch reports AD_LOAD_FAIL.
        if (adIdxFloor < adListFloor.size) {
            // Reset for each attempt, so the logged load duration covers only the current id.
            adLoadTime = System.currentTimeMillis()

            currentId = adListFloor[adIdxFloor++]
            log("tryLoad - $currentId")
            adLoading = true

            // An id that does not parse as an Int falls back to slot id 0 instead of ending the
            // waterfall.
            val ad = try { InterstitialAd(currentId.toInt(), context) } catch (e: Exception) { InterstitialAd(0, context) }
            ad.listener = object : InterstitialAd.InterstitialAdListener {
                override fun onLoad(interstitialAd: InterstitialAd) {
                    LogEventServer.logAdLoad(AdFormat.INTERSTITIAL.txt, "", AdPlatform.MY_TARGET.txt, placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt())

                    val state = AdState.AD_LOAD_OK
                    log(state)
                    adLoading = false

                    // Added before cbLoad runs, which startShow relies on when show() loads first
                    // and then calls adStack.last().
                    adStack.add(interstitialAd)
                    cbLoad?.invoke(state, interstitialAd)
                }

                override fun onNoAd(error: IAdLoadingError, interstitialAd: InterstitialAd) {
                    LogEventServer.logAdLoad(AdFormat.INTERSTITIAL.txt, "", AdPlatform.MY_TARGET.txt, placementAd.id, 0, (System.currentTimeMillis() - adLoadTime).toInt())

                    val state = AdState.AD_LOAD_FAIL
                    log("$state -- ERROR:${error.message}")
                    // adLoading stays true while the next id is tried; it is cleared only on a
                    // fill or when the list runs out.
                    tryLoad(context)
                }

                override fun onClick(ad: InterstitialAd) {
                    val state = AdState.AD_CLICK
                    log(state)
                    cbShow?.invoke(state, ad)
                }

                override fun onDismiss(interstitialAd: InterstitialAd) {
                    val state = AdState.AD_CLOSE
                    log(state)
                    ADSManager.getInstance().isFullShowing = false
                    adShowed = false
                    isHaveAdsState = true

                    // show() reads this timestamp to enforce adDeltaTime between interstitials.
                    PreferenceHelper.getInstance().setValue("ads_inter_show_time", System.currentTimeMillis())
                    cbShow?.invoke(state, interstitialAd)
                }

                override fun onFailedToShow(interstitialAd: InterstitialAd) {
                    LogEventServer.logAdShow(AdFormat.INTERSTITIAL.txt, "", AdPlatform.MY_TARGET.txt, placementAd.id, 0)
                    val state = AdState.AD_SHOW_FAIL
                    log(state)
                    LoadingShowAds.dismiss()
                    ADSManager.getInstance().isFullShowing = false
                    adShowed = false
                    isHaveAdsState = true
                    adStack.remove(interstitialAd)
                    cbShow?.invoke(state, null)
                }

                override fun onVideoCompleted(ad: InterstitialAd) {
                }

                override fun onDisplay(interstitialAd: InterstitialAd) {
                    LogEventServer.logAdShow(AdFormat.INTERSTITIAL.txt, "", AdPlatform.MY_TARGET.txt, placementAd.id, 1)

                    val state = AdState.AD_IMPRESSION
                    log(state)

                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_full")
                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")

                    LoadingShowAds.dismiss()
                    adShowed = true
                    // Marks the attempt as resolved, so the pending timeout ends silently instead
                    // of reporting a failure.
                    isHaveAdsState = true

                    cbShow?.invoke(state, interstitialAd)

                    // The shown ad is the one this listener was attached to
                    adStack.remove(ad)
                    if (placementAd.isReload) {
                        // The empty callback replaces cbLoad, so the reload result does not reach
                        // any earlier load caller.
                        load(context, onLoad = { _, _->
                        })
                    }
                }
            }
            ad.load()
        } else {
            val state = AdState.AD_LOAD_FAIL
            log("$state - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(state, null)
        }
    }

    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        // Cleared here, so a new show() call is accepted once startShow runs.
        adShowing = false

        // If the timeout already fired, a late-loaded ad is not shown, and the flag is reset for
        // the next attempt.
        if (isTimeout) {
            val state = AdState.AD_SHOW_FAIL
            log(state)
            isTimeout = false
            ADSManager.getInstance().isFullShowing = false
            return
        }

        // Requires a cached ad; both callers reach this line only after adStack holds one.
        adStack.last().show(activity)
    }

    override fun show(activity: Activity, showParams: RequestAdParams, onShow: (AdState, InterstitialAd?) -> Unit) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_full_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")

        // Re-entry guard: a second call made while one is in progress is ignored, and its callback
        // is never invoked.
        if (adShowing) {
            log("adShowing")
            return
        }
        // Drops any timeout left from an earlier attempt so it cannot fire against this one.
        timeoutHandler.removeCallbacksAndMessages(null)
        cbShow = onShow
        adShowing = true

        if (ADSManager.getInstance().isFullShowing) {
            val state = AdState.AD_SHOW_FAIL
            log(state)
            adShowing = false
            onShow(state, null)
            return
        }

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val state = AdState.AD_SHOW_FAIL
            log(state)
            adShowing = false
            onShow(state, null)
            return
        }

        var lastShowTime = 0L
        try {
            val preferences = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                lastShowTime = preferences.getLong("ads_inter_show_time", 0L)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        // adDeltaTime is in seconds, and 0 turns the check off. With adDeltaTime 30 and the last
        // dismiss 10 s ago, 10 < 30, so the show fails; with no stored time, lastShowTime is 0 and
        // the gap is large enough to pass.
        if ((System.currentTimeMillis() - lastShowTime) / 1000 < placementAd.adDeltaTime && placementAd.adDeltaTime != 0) {
            val state = AdState.AD_SHOW_FAIL
            log("$state - not match deltaTime ${placementAd.adDeltaTime}")
            adShowing = false
            onShow(state, null)
            return
        }

        isTimeout = false
        isHaveAdsState = false

        // adAwaitTime is in seconds: 5 gives 5000 ms, and 0 uses an 8 s default.
        val adAwaitTimeMs = if (placementAd.adAwaitTime != 0) placementAd.adAwaitTime * 1_000L else 8_000L
        timeoutHandler.postDelayed({
            onShowTimeout(onShow)
        }, adAwaitTimeMs)

        if (placementAd.isAwaitShow) {
            LoadingShowAds.show(activity)
        }
        if (adStack.isNotEmpty()) {
            startShow(activity)
        } else {
            // With no cached ad, isLoadNShow or isForceShow loads first and shows on success;
            // otherwise the show fails immediately.
            if (placementAd.isLoadNShow) {
                load(activity) { state, _ ->
                    onShowAdLoaded(activity, onShow, state)
                }
            } else if (placementAd.isForceShow) {
                load(activity) { state, _ ->
                    onShowAdLoadedFallback(activity, onShow, state)
                }
            } else {
                val state = AdState.AD_SHOW_FAIL
                log(state)
                adShowing = false
                LoadingShowAds.dismiss()
                isHaveAdsState = true
                onShow(state, null)
            }
        }
    }

    private var isTimeout = false
    /**
     * True once the current show attempt has reached an outcome (impression, dismiss, show failure
     * or a reported failure), which tells the timeout not to report again.
     */
    private var isHaveAdsState = false

    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread.
     */
    private val timeoutHandler: Handler by lazy { createTimeoutHandler() }

    private fun onShowAdLoaded(activity: Activity, onShow: (AdState, InterstitialAd?) -> Unit, state: AdState) {
        if (state == AdState.AD_LOAD_OK) {
            startShow(activity)
        } else {
            val failState = AdState.AD_SHOW_FAIL
            log(failState)
            adShowing = false
            LoadingShowAds.dismiss()
            isHaveAdsState = true
            // If the timeout has already reported AD_SHOW_FAIL, the callback is not called a
            // second time.
            if (!isTimeout) onShow(failState, null)
        }
    }

    private fun onShowAdLoadedFallback(activity: Activity, onShow: (AdState, InterstitialAd?) -> Unit, state: AdState) {
        if (state == AdState.AD_LOAD_OK) {
            startShow(activity)
        } else {
            val failState = AdState.AD_SHOW_FAIL
            log(failState)
            adShowing = false
            LoadingShowAds.dismiss()
            isHaveAdsState = true
            if (!isTimeout) onShow(failState, null)
        }
    }

    private fun onShowTimeout(onShow: (AdState, InterstitialAd?) -> Unit) {
        val state = AdState.AD_SHOW_FAIL
        log(state)
        // isTimeout stays true when the failure is reported here, so a load that completes later
        // is stopped in startShow or onShowAdLoaded.
        isTimeout = true
        adShowing = false
        LoadingShowAds.dismiss()
        // An outcome was already delivered, so the timeout only cleans up and clears its own flag.
        if (isHaveAdsState) {
            isTimeout = false
            return
        }
        onShow(state, null)
    }

    companion object {
        private fun createTimeoutHandler(): Handler {
            return Handler(Looper.getMainLooper())
        }
    }

}
