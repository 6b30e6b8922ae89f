/*
 * Loads and shows myTarget rewarded ads for one placement by walking a list of ad unit ids until
 * one loads. load resets the index and calls tryLoad, which builds a RewardedAd per id, moves to
 * the next id from onNoAd, and on success pushes the ad onto adStack and reports through cbLoad.
 * show checks the shared full-screen flag and the placement settings, arms a main-thread timer,
 * then shows the newest stacked ad or loads one first. Listener callbacks report through cbShow
 * and set isHaveAdsState, which tells the timer that a state already arrived.
 */
package com.sdk.android_xcore.iaa.mytarget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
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
import com.sdk.android_xcore.iaa.utils.AdState.*
import com.sdk.android_xcore.log.LogEventServer

class RewardMyTarget(placement: AdPlacement = AdPlacement()) : BaseAd<RewardedAd>() {
    /**
     * Set when the await timer fires; startShow then drops a late ad and clears the flag.
     */
    private var isTimeout = false
    /**
     * Set by listener callbacks and load failures so the timer posted in show does not send a
     * second AD_SHOW_FAIL after a state has reached the caller.
     */
    private var isHaveAdsState = false
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Cleared before each show and set by onReward; onDismiss reads it to choose AD_REWARD_OK or
     * AD_REWARD_FAIL.
     */
    var giftIsReward = false

    init {
        this.placementAd = placement
        try {
            // tryLoad tries these ids in order, starting at index 0.
            this.adListFloor = placementAd.adUnitId.splitListAdsId().toMutableList()
            log("reward adListFloor = ${this.adListFloor.size}")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun startShow(activity: Activity) {
        log()
        // adShowing is cleared before the ad is shown, so the repeat guard in show only covers the
        // wait up to this point.
        this.adShowing = false
        // The await timer fired before an ad was ready and already reported the failure, so a
        // late ad is dropped instead of being shown.
        if (this.isTimeout) {
            log(AD_SHOW_FAIL)
            this.isTimeout = false
            ADSManager.getInstance().isFullShowing = false
            return
        }

        // The newest loaded ad is shown; it stays in adStack until onDisplay or onFailedToShow
        // removes it.
        val adInstance = adStack.last()
        this.giftIsReward = false
        adInstance.show()
    }

    override fun load(context: Context, onLoad: (AdState, RewardedAd?) -> Unit) {
        log()

        cbLoad = onLoad

        // A placement with no id, or one marked closed, fails at once without a request.
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            onLoad.invoke(AD_LOAD_FAIL, null)
            return
        }

        // An ad that is already loaded is returned without a new request.
        if (adStack.isNotEmpty()) {
            onLoad.invoke(AD_LOAD_OK, adStack.last())
            return
        }

        // No callback is invoked here, but cbLoad was already replaced above, so the result of the
        // running request goes to this newest callback.
        if (adLoading) {
            log("adLoading")
            return
        }

        // Each new load starts again from the first id.
        adIdxFloor = 0

        tryLoad(context)
    }

    private fun tryLoad(context: Context) {
        // Each call uses up one id: with ids [a, b], the first call loads a and sets the index to
        // 1, onNoAd calls back here for b, and a second onNoAd reaches the else branch.
        if (adIdxFloor < adListFloor.size) {
            this.adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++

            log("tryLoad - $currentId")
            adLoading = true
            val ad =
                RewardedAd(currentId.toInt(), context)
            ad.listener = object : RewardedAd.RewardedAdListener {
                override fun onFailedToShow(rewardedAd: RewardedAd) {
                    LogEventServer.logAdShow(
                        AdFormat.REWARDED.txt,
                        "", AdPlatform.MY_TARGET.txt, placementAd.id,
                        0
                    )
                    log(AD_SHOW_FAIL)
                    LoadingShowAds.dismiss()
                    ADSManager.getInstance().isFullShowing = false
                    adShowed = false
                    // The failed ad leaves the stack, so a later show will not pick it up again.
                    adStack.remove(rewardedAd)
                    isHaveAdsState = true
                    cbShow?.invoke(AD_SHOW_FAIL, null)
                }

                override fun onLoad(rewardedAd: RewardedAd) {
                    // The 1 marks a successful load (onNoAd sends 0), and the last argument is the
                    // time in ms since tryLoad began this request.
                    LogEventServer.logAdLoad(
                        AdFormat.REWARDED.txt,
                        "", AdPlatform.MY_TARGET.txt, placementAd.id, 1,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    log(AD_LOAD_OK)
                    adLoading = false
                    // The captured ad is pushed onto the stack, where startShow takes it through
                    // adStack.last().
                    adStack.add(ad)
                    cbLoad?.invoke(AD_LOAD_OK, rewardedAd)
                }

                override fun onNoAd(error: IAdLoadingError, rewardedAd: RewardedAd) {
                    LogEventServer.logAdLoad(
                        AdFormat.REWARDED.txt,
                        "", AdPlatform.MY_TARGET.txt, placementAd.id, 0,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    log("$AD_LOAD_FAIL -- ERROR:${error.message}")
                    // adLoading stays true while the next id is tried with the same context.
                    tryLoad(context)
                }

                override fun onClick(rewardedAd: RewardedAd) {
                    log(AD_CLICK)
                    cbShow?.invoke(AD_CLICK, rewardedAd)
                }

                override fun onDismiss(rewardedAd: RewardedAd) {
                    log(AD_CLOSE)
                    cbShow?.invoke(AD_CLOSE, rewardedAd)
                    ADSManager.getInstance().isFullShowing = false

                    isHaveAdsState = true
                    // The close is reported first, then the reward result follows as a second
                    // state on the same callback.
                    log(if (giftIsReward) AD_REWARD_OK else AD_REWARD_FAIL)
                    cbShow?.invoke(if (giftIsReward) AD_REWARD_OK else AD_REWARD_FAIL, null)
                }

                override fun onDisplay(rewardedAd: RewardedAd) {
                    LogEventServer.logAdShow(
                        AdFormat.REWARDED.txt,
                        "", AdPlatform.MY_TARGET.txt, placementAd.id,
                        1
                    )
                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_reward")
                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")
                    log(AD_IMPRESSION)
                    LoadingShowAds.dismiss()
                    isHaveAdsState = true
                    cbShow?.invoke(AD_IMPRESSION, rewardedAd)
                    // After an impression the ad leaves the stack, so the stack holds only unshown
                    // ads.
                    adStack.remove(rewardedAd)

                    if (placementAd.isReload)
                        // This empty callback replaces cbLoad, so an earlier load callback
                        // receives no more results.
                        load(context) { _, _ -> }
                }

                override fun onReward(reward: Reward, rewardedAd: RewardedAd) {
                    log(AD_REWARDED)
                    cbShow?.invoke(AD_REWARDED, rewardedAd)
                    giftIsReward = true
                }

            }
            ad.load()
        } else {
            log("$AD_LOAD_FAIL - end of listFloor - ${adListFloor.size}")
            // adLoading is cleared only here or in onLoad, once a load succeeds or every id has
            // failed.
            adLoading = false
            cbLoad?.invoke(AD_LOAD_FAIL, null)
        }
    }

    override fun show(
        activity: Activity, showParams: RequestAdParams,
        onShow: (AdState, RewardedAd?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_reward_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")
        // A repeated call while a show runs returns, and the running show keeps its callback.
        if (adShowing) {
            log("adShowing")
            return
        }
        // The callback is replaced only after the repeat guard, so a rejected call does not take
        // over the running show.
        cbShow = onShow

        adShowing = true
        // isFullShowing is shared through ADSManager; while it is set, this show fails at once.
        if (ADSManager.getInstance().isFullShowing) {
            log(AD_SHOW_FAIL)
            adShowing = false
            onShow.invoke(AD_SHOW_FAIL, null)
            return
        }

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AD_SHOW_FAIL)
            adShowing = false
            onShow.invoke(AD_SHOW_FAIL, null)
            return
        }

        isTimeout = false
        this.isHaveAdsState = false

        // adAwaitTime is in seconds, so 5 gives 5000 ms, and 0 falls back to 8000 ms.
        val awaitTime =
            if (placementAd.adAwaitTime != 0) placementAd.adAwaitTime * 1000L else 8000L

        // Clears the timer of any earlier show, so only the latest call's timeout can fire.
        handler.removeCallbacksAndMessages(null)
        // Fails the show if no ad state arrives before the await time runs out
        handler.postDelayed({
            log(AD_SHOW_FAIL)
            isTimeout = true
            adShowing = false
            LoadingShowAds.dismiss()
            // The timer always fires; it clears adShowing and the loading screen, but if a state
            // already arrived it only resets isTimeout and reports nothing.
            if (isHaveAdsState) {
                isTimeout = false
                return@postDelayed
            }
            onShow.invoke(AD_SHOW_FAIL, null)
        }, awaitTime)

        if (placementAd.isAwaitShow)
            LoadingShowAds.show(activity)

        if (adStack.isNotEmpty()) {
            startShow(activity)
        } else {
            // isLoadNShow and isForceShow take the same path: load, then show on success.
            if (placementAd.isLoadNShow) {
                load(activity) { adState, _ ->
                    if (adState == AD_LOAD_OK) {
                        startShow(activity)
                    } else {
                        log(AD_SHOW_FAIL)
                        adShowing = false
                        isHaveAdsState = true
                        // If the timer has already reported the failure, it is not sent again.
                        if (!isTimeout) onShow.invoke(AD_SHOW_FAIL, null)
                    }
                }
            } else {
                if (placementAd.isForceShow) {
                    load(activity) { adState, _ ->
                        if (adState == AD_LOAD_OK) {
                            startShow(activity)
                        } else {
                            log(AD_SHOW_FAIL)
                            adShowing = false
                            isHaveAdsState = true
                            if (!isTimeout) onShow.invoke(AD_SHOW_FAIL, null)
                        }
                    }
                } else {
                    // With no loaded ad and neither load option set, the show fails at once.
                    log(AD_SHOW_FAIL)
                    adShowing = false
                    isHaveAdsState = true
                    onShow.invoke(AD_SHOW_FAIL, null)
                }
            }
        }
    }
}
