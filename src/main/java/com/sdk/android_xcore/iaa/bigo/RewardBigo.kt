/*
 * Loads and shows Bigo rewarded video ads for one placement, trying the ad unit IDs taken from the
 * placement one after another until one loads. load resets the floor index and hands off to
 * tryLoad, which walks adListFloor on each load error and adds a loaded ad to adStack before
 * calling cbLoad. show rejects overlapping or blocked shows, arms a main-thread timeout, then
 * either shows a cached ad through startShow or loads first, depending on placement flags. The
 * fields isTimeout and isHaveAdsState coordinate the timeout with the load and ad callbacks, and
 * giftIsReward decides which reward result is sent on close.
 */
package com.sdk.android_xcore.iaa.bigo

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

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

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class RewardBigo(placementAd: AdPlacement = AdPlacement()) : BaseAd<RewardVideoAd>() {
    /**
     * One main-looper handler is shared by every show, so clearing it in show cancels the timeout
     * of any earlier call.
     */
    private val timeoutHandler by lazy { Handler(Looper.getMainLooper()) }
    private var isTimeout: Boolean = false
    /**
     * Set only by onAdRewarded, reset just before each ad.show, and read on close to choose
     * AD_REWARD_OK or AD_REWARD_FAIL.
     */
    var giftIsReward = false
    /**
     * Marks that the current show already reported a state, so the timeout skips sending its own
     * failure.
     */
    var isHaveAdsState = false

    init {
        this.placementAd = placementAd
        try {
            // If this throws, the error is only printed and adListFloor is not assigned here.
            adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()
            log("reward adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun load(context: Context, onLoad: (AdState, RewardVideoAd?) -> Unit) {
        log()
        cbLoad = onLoad
        // An empty ID or a closed placement fails at once, without starting a load or touching
        // adLoading.
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            onLoad(AdState.AD_LOAD_FAIL, null)
            return
        }
        // A cached ad is returned without loading, but cbLoad has already been replaced by this
        // onLoad.
        if (adStack.isNotEmpty()) {
            onLoad(AdState.AD_LOAD_OK, adStack.first())
            return
        }
        // A load is already running: onLoad is not called now, but because it is already stored in
        // cbLoad, the running load reports to it instead of the earlier callback.
        if (adLoading) {
            log("adLoading")
            return
        }
        //start load
        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (AdState, RewardVideoAd?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.getInstance().apply { logEvent("show_ads_reward_call") }.logEvent("show_ads_total_call")

        // check can show ads
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow
        // adShowing is set before the checks below, so each failure path must clear it again or
        // later shows would return silently.
        adShowing = true
        if (ADSManager.getInstance().isFullShowing) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }
        isTimeout = false
        isHaveAdsState = false
        // runnable handle timeout
        val timeout = if (placementAd.adAwaitTime != 0) placementAd.adAwaitTime.toLong() * 1000 else 8000L
        val mainHandler = timeoutHandler
        // Drops any pending timeout left by an earlier show.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            log(AdState.AD_SHOW_FAIL)
            // This flag makes startShow drop a load that finishes after the timeout instead of
            // showing the ad late.
            isTimeout = true
            adShowing = false
            LoadingShowAds.dismiss()
            // If the show already reported a state (an impression, error or close, or the failed
            // load), the timeout only clears its flag and does not send a second failure.
            if (isHaveAdsState) {
                isTimeout = false
                return@postDelayed
            }
            onShow(AdState.AD_SHOW_FAIL, null)
        }, timeout)
        // start HUD ads loading
        if (placementAd.isAwaitShow) {
            // The loading overlay is dismissed by the timeout, an impression or an ad error.
            LoadingShowAds.show(activity)
        }
        // check ads show
        if (adStack.isNotEmpty()) {
            // ready show ads
            startShow(activity)
        } else if (placementAd.isLoadNShow) {
            // start load ads
            load(activity) { state: AdState, ad: RewardVideoAd? ->
                if (state == AdState.AD_LOAD_OK) {
                    // startShow checks isTimeout itself, so a load that succeeds after the timeout
                    // does not show the ad.
                    startShow(activity)
                } else {
                    log(AdState.AD_SHOW_FAIL)
                    adShowing = false
                    isHaveAdsState = true
                    // If the timeout already fired, it has sent the failure, so it is not sent a
                    // second time.
                    if (!isTimeout) onShow(AdState.AD_SHOW_FAIL, null)
                }
            }
        } else if (placementAd.isForceShow) {
            // start load ads
            load(activity) { state: AdState, ad: RewardVideoAd? ->
                if (state == AdState.AD_LOAD_OK) {
                    startShow(activity)
                } else {
                    log(AdState.AD_SHOW_FAIL)
                    adShowing = false
                    isHaveAdsState = true
                    if (!isTimeout) onShow(AdState.AD_SHOW_FAIL, null)
                }
            }
        } else {
            // ads not ready
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            isHaveAdsState = true
            // No cached ad and no flag allows loading, so the show fails at once; the timeout
            // still fires later, but it sees isHaveAdsState and sends nothing.
            onShow(AdState.AD_SHOW_FAIL, null)
        }
    }

    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        // adShowing only guards the wait before this point; once the ad is handed over, another
        // show call is not blocked by it.
        adShowing = false
        // After a timeout the loaded ad is not shown and stays in adStack, so a later show can use
        // it. The timeout has already reported the failure.
        if (isTimeout) {
            // is timeout callback
            log(AdState.AD_SHOW_FAIL)
            isTimeout = false
            ADSManager.getInstance().isFullShowing = false
        } else {
            // ready show ads
            adStack.first().let { ad ->
                ad.setAdInteractionListener(object : RewardAdInteractionListener {
                    override fun onAdOpened() {
                        log(AdState.AD_SHOW)
                        ADSManager.getInstance().isFullShowing = true
                        cbShow?.invoke(AdState.AD_SHOW, ad)
                    }

                    override fun onAdClicked() {
                        log(AdState.AD_CLICK)
                        cbShow?.invoke(AdState.AD_CLICK, ad)
                        // After a click, canShowResume is turned off in ADSManager.
                        ADSManager.getInstance().canShowResume = false
                    }

                    override fun onAdRewarded() {
                        giftIsReward = true
                    }

                    override fun onAdImpression() {
                        LogEventServer.logAdShow(
                            AdFormat.REWARDED.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            1
                        )
                        FirebaseAnalyticManager.getInstance().apply { logEvent("show_ads_reward") }.logEvent("show_ads_total")
                        log(AdState.AD_IMPRESSION)
                        LoadingShowAds.dismiss()
                        isHaveAdsState = true
                        cbShow?.invoke(AdState.AD_IMPRESSION, ad)
                    }

                    override fun onAdError(error: AdError) {
                        LogEventServer.logAdShow(
                            AdFormat.REWARDED.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            0
                        )
                        log(AdState.AD_SHOW_FAIL)
                        LoadingShowAds.dismiss()
                        ADSManager.getInstance().isFullShowing = false
                        isHaveAdsState = true
                        // The failed ad is removed so that the next show does not reuse it.
                        adStack.remove(ad)
                        cbShow?.invoke(AdState.AD_SHOW_FAIL, ad)
                    }

                    override fun onAdClosed() {
                        log(AdState.AD_CLOSE)
                        // On close, AD_CLOSE is sent first, then the reward result with a null ad.
                        cbShow?.invoke(AdState.AD_CLOSE, ad)
                        ADSManager.getInstance().isFullShowing = false
                        isHaveAdsState = true
                        log(if (giftIsReward) AdState.AD_REWARD_OK else AdState.AD_REWARD_FAIL)
                        cbShow?.invoke(if (giftIsReward) AdState.AD_REWARD_OK else AdState.AD_REWARD_FAIL, null)
                        // del ad
                        adStack.remove(ad)
                        if (placementAd.isReload) {
                            // This reload replaces cbLoad with a no-op, so the new ad only goes
                            // into adStack.
                            load(activity) { _, _ -> }
                        }
                    }
                })
                // Reset right before showing, so a reward from an earlier ad does not carry over.
                giftIsReward = false
                ad.show(activity)
            }
        }
    }

    private fun tryLoad(context: Context) {
        // For example, with three IDs the indexes 0, 1 and 2 are tried; the fourth call takes the
        // else branch and reports AD_LOAD_FAIL.
        if (adIdxFloor < adListFloor.size) {
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            // The index is advanced before the request, so the retry from onError picks the next
            // ID.
            adIdxFloor++
            log("tryLoad - $currentId")
            adLoading = true
            val request = RewardVideoAdRequest.Builder().withSlotId(currentId).build()
            val adLoader = RewardVideoAdLoader.Builder().withAdLoadListener(object :
                AdLoadListener<RewardVideoAd> {
                override fun onError(adError: AdError) {
                    log("${AdState.AD_LOAD_FAIL} -- ERROR:${adError.message}")
                    LogEventServer.logAdLoad(
                        AdFormat.REWARDED.txt,
                        "",
                        AdPlatform.BIGO.txt,
                        placementAd.id,
                        0,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    // Falls through to the next ID; adLoading stays true until an ad loads or the
                    // list runs out.
                    tryLoad(context)
                }

                override fun onAdLoaded(ad: RewardVideoAd) {
                    log(AdState.AD_LOAD_OK.toString())
                    adLoading = false
                    // The ad goes into adStack before cbLoad runs, so a startShow called from
                    // cbLoad finds it as the first entry.
                    adStack.add(ad)
                    cbLoad?.invoke(AdState.AD_LOAD_OK, ad)
                    LogEventServer.logAdLoad(
                        AdFormat.REWARDED.txt,
                        "",
                        AdPlatform.BIGO.txt,
                        placementAd.id,
                        1,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                }
            }).build()
            adLoader.loadAd(request)
        } else {
            log("${AdState.AD_LOAD_FAIL} - end of listFloor - ${adListFloor.size}")
            // Clearing adLoading lets the next load call start over from the first ID.
            adLoading = false
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

}
