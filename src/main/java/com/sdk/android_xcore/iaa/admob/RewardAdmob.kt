/*
 * Loads and shows AdMob rewarded ads for one placement, trying the ad unit ids split from its
 * adUnitId one after another until one loads. Loaded ads are kept in adStack, and show uses the
 * first one. If the stack is empty, show may load one first when isLoadNShow or isForceShow is
 * set. An optional await timer reports failure if nothing happens in time, and isTimeout and
 * isHaveAdsState stop the timer and a late load failure from both reporting it. giftIsReward is
 * set by the reward callback and read at dismissal to report AD_REWARD_OK or AD_REWARD_FAIL.
 */
package com.sdk.android_xcore.iaa.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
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

///REWARD//////////////////////////////////////////////////////////////////////////////////////////
class RewardAdmob(placement: AdPlacement = AdPlacement()) : BaseAd<RewardedAd>() {
    /**
     * Each constant carries a lowercase text label in txt.
     */
    enum class RewardType(val txt: String) { NORMAL("normal"), DOUBLE("double") }
    /**
     * Reset to false just before each ad.show and set true only by its reward callback, so the
     * result at dismissal reflects the current ad.
     */
    var giftIsReward: Boolean = false
    /**
     * Set when the await timer fires; startShow checks it to drop an ad that finished loading too
     * late.
     */
    private var isTimeout: Boolean = false
    /**
     * Marks that some outcome (failure, impression or close) has reached the caller for the
     * current show; the await timer checks it to avoid a second failure report.
     */
    internal var isHaveAdsState: Boolean = false
    /**
     * Created on first use and bound to the main looper, so the await timeout runs on the UI
     * thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    init {
        this.placementAd = placement
        // If splitting throws, the exception is printed and adListFloor keeps the value it already
        // had.
        try { adListFloor = splitListAdsId(this.placementAd.adUnitId).toMutableList() }
        catch (e: Exception) { e.printStackTrace() }
    }

    override fun load(context: Context, onLoad: ((AdState, RewardedAd?) -> Unit)) {
        log()
        logEvent("load_ads_total_call")
        logEvent("load_ads_reward_call")
        // cbLoad is replaced before the adLoading guard, so a call made while a load is in flight
        // redirects that load's result to this newer onLoad.
        this.cbLoad = onLoad

        if (this.placementAd.adUnitId.isEmpty() || this.placementAd.adClose) { onLoad.invoke(AdState.AD_LOAD_FAIL, null); return }
        // A cached ad is returned at once without a request; it stays in adStack until it is shown
        // and then dismissed or fails to show.
        if (adStack.isNotEmpty()) { onLoad.invoke(AdState.AD_LOAD_OK, adStack.first()); return }
        if (adLoading) { log("adLoading"); return }
        // Each fresh load walks the id list from the first entry again.
        adIdxFloor = 0
        tryLoad(context)
    }
    /**
     * Walks adListFloor recursively through the failure callback. For example, with three ids
     * where the first two fail, the requests go to index 0, 1 and 2, and adIdxFloor ends at 3.
     */
    private fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            currentId = adListFloor[adIdxFloor]
            // Incremented before the request, so the failure callback's tryLoad picks the next id.
            adIdxFloor++
            log("tryLoad - $currentId")
            logEvent("start_load_ads_total")
            logEvent("start_load_ads_reward")

            // Stays true across the whole walk; it is cleared only on success or when the list
            // runs out.
            adLoading = true
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(context, currentId, adRequest, object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardAd: RewardedAd) {
                    log(AdState.AD_LOAD_OK.toString())
                    logEvent("load_ads_total", mapOf( "ad_load_status" to "success"))
                    logEvent("load_ads_reward", mapOf( "ad_load_status" to "success"))
                    val mediation = rewardAd.responseInfo.mediationAdapterClassName ?: ""
                    LogEventServer.logAdLoad(AdFormat.REWARDED.txt, mediation, AdPlatform.ADMOB.txt,
                        placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt())
                    logAdLoad(AdFormat.REWARDED.txt, mediation, AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(), status = 1)

                    adLoading = false
                    // The ad is pushed onto adStack before cbLoad runs, so the callback (such as
                    // show's loading branch calling startShow) finds it with adStack.first().
                    adStack.add(rewardAd)
                    cbLoad?.invoke(AdState.AD_LOAD_OK, rewardAd)
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    log(AdState.AD_LOAD_FAIL.toString() + " -- ERROR:" + adError.message)
                    logEvent("load_ads_total", mapOf( "ad_load_status" to "failed"))
                    logEvent("load_ads_reward", mapOf( "ad_load_status" to "failed"))
                    LogEventServer.logAdLoad(AdFormat.REWARDED.txt, "", AdPlatform.ADMOB.txt,
                        placementAd.id, 0, (System.currentTimeMillis() - adLoadTime).toInt())
                    logAdLoad(AdFormat.REWARDED.txt, "", AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(), adError.message, 0)
                    // Moves on to the next id with adLoading still true, so no other load can
                    // start in between.
                    tryLoad(context)
                }
            })
        } else {
            log(AdState.AD_LOAD_FAIL.toString() + " - end of listFloor - " + adListFloor.size)
            adLoading = false
            // Each id has failed, or the list was empty, so the latest cbLoad gets AD_LOAD_FAIL
            // with a null ad.
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }


    override fun show(activity: Activity, showParams: RequestAdParams, onShow: ((AdState, RewardedAd?) -> Unit)) {
        log()
        FirebaseAnalyticManager.instance.logEvent("show_ads_reward_call")
        FirebaseAnalyticManager.instance.logEvent("show_ads_total_call")
        // A second call during a show is ignored, and its onShow is never invoked.
        if (adShowing) { log("adShowing"); return }
        this.cbShow = onShow
        adShowing = true
        if (ADSManager.instance.isFullShowing) { log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow.invoke(AdState.AD_SHOW_FAIL, null)
            return
        }
        if (this.placementAd.adUnitId.isEmpty() || this.placementAd.adClose) { log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow.invoke(AdState.AD_SHOW_FAIL, null)
            return
        }
        isTimeout = false
        isHaveAdsState = false
        // A value of 0 disables the timer; otherwise seconds become milliseconds, for example 5
        // becomes 5000.
        if (placementAd.adAwaitTime != 0) {
            val delay = (placementAd.adAwaitTime).toLong() * 1000
            // Drops any timer still pending from an earlier show, so only the current one can
            // fire.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({
                log(AdState.AD_SHOW_FAIL)
                isTimeout = true
                adShowing = false
                LoadingShowAds.dismiss()
                // If an outcome already reached the caller, the flag is just cleared instead of
                // reporting failure twice.
                if (isHaveAdsState) isTimeout = false
                else onShow.invoke(AdState.AD_SHOW_FAIL, null)
            }, delay)
        }

        if (placementAd.isAwaitShow) LoadingShowAds.show(activity)
        // A cached ad wins first, then isLoadNShow, then isForceShow; the two loading branches
        // behave the same.
        when {
            adStack.isNotEmpty() -> { startShow(activity) }
            placementAd.isLoadNShow -> {
                // This lambda becomes cbLoad, so it also receives the result of a load that was
                // already in flight.
                this.load(activity) { state, any ->
                    if (state == AdState.AD_LOAD_OK) startShow(activity)
                    else { log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        isHaveAdsState = true
                        // Skipped when the timer already reported the failure.
                        if (!isTimeout) onShow.invoke(AdState.AD_SHOW_FAIL, null)
                    }
                }
            }
            placementAd.isForceShow -> {
                this.load(activity) { state, any ->
                    if (state == AdState.AD_LOAD_OK) startShow(activity)
                    else { log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        isHaveAdsState = true
                        if (!isTimeout) onShow.invoke(AdState.AD_SHOW_FAIL, null)
                    }
                }
            }
            else -> {
                // No cached ad and loading is not allowed, so failure is reported at once.
                log(AdState.AD_SHOW_FAIL)
                adShowing = false
                isHaveAdsState = true
                onShow.invoke(AdState.AD_SHOW_FAIL, null)
            }
        }
    }

    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        logEvent("start_show_ads_total")
        logEvent("start_show_ads_reward")

        // Cleared before the ad appears, so show's re-entry guard no longer blocks while the ad is
        // on screen.
        adShowing = false
        // A load that finishes after the timeout has fired is not shown; the timeout has already
        // reported the failure.
        if (isTimeout) {
            log(AdState.AD_SHOW_FAIL)
            isTimeout = false
            // The late ad stays in adStack for a later show.
            ADSManager.instance.isFullShowing = false
            return
        }
        val ad = adStack.first()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                log(AdState.AD_CLICK)
                cbShow?.invoke(AdState.AD_CLICK, ad)
                ADSManager.instance.canShowResume = false
            }
            override fun onAdDismissedFullScreenContent() {
                log(AdState.AD_CLOSE)
                cbShow?.invoke(AdState.AD_CLOSE, ad)
                ADSManager.instance.isFullShowing = false
                isHaveAdsState = true
                // Dismissal reports AD_CLOSE and then the reward result, the latter with a null
                // ad.
                log(if (giftIsReward) AdState.AD_REWARD_OK else AdState.AD_REWARD_FAIL)
                cbShow?.invoke(if (giftIsReward) AdState.AD_REWARD_OK else AdState.AD_REWARD_FAIL, null)
                // Dismissal and a failed show remove the ad from adStack.
                adStack.remove(ad)
                // The reload uses a no-op callback, which replaces cbLoad.
                if (placementAd.isReload) this@RewardAdmob.load(activity) { _, _ -> }
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                log(AdState.AD_SHOW_FAIL)
                LoadingShowAds.dismiss()
                ADSManager.instance.isFullShowing = false
                isHaveAdsState = true
                // A failed show removes the ad from adStack, so the next show does not try it
                // again.
                adStack.remove(ad)
                cbShow?.invoke(AdState.AD_SHOW_FAIL, ad)
            }
            override fun onAdShowedFullScreenContent() {
                log(AdState.AD_SHOW)
                ADSManager.instance.isFullShowing = true
                cbShow?.invoke(AdState.AD_SHOW, ad)
            }

            override fun onAdImpression() {
                FirebaseAnalyticManager.instance.logEvent("show_ads_reward")
                FirebaseAnalyticManager.instance.logEvent("show_ads_total")
                // The paid-event listener is attached only once an impression occurs, and it logs
                // revenue with currentId, the id last requested.
                ad.onPaidEventListener = OnPaidEventListener { adValue ->
                    ADSRevenue.instance.logAdmob(AdsRevenueType.REWARD, ad.responseInfo, currentId, adValue.precisionType, adValue.currencyCode, adValue.valueMicros)
                }
                val mediation = ad.responseInfo.mediationAdapterClassName ?: ""
                LogEventServer.logAdShow(AdFormat.REWARDED.txt, mediation, AdPlatform.ADMOB.txt, placementAd.id, 1)
                logAdShow(AdFormat.REWARDED.txt, mediation, AdPlatform.ADMOB.txt, 1)
                log(AdState.AD_IMPRESSION)
                // The loading overlay is dismissed only on impression or a failed show.
                LoadingShowAds.dismiss()
                isHaveAdsState = true
                cbShow?.invoke(AdState.AD_IMPRESSION, ad)
            }
        }
        giftIsReward = false
        // The callback runs only when the user earns the reward; otherwise giftIsReward stays
        // false from the reset above.
        ad.show(activity) { rewardItem -> giftIsReward = true }
    }
}
