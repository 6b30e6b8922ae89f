/*
 * Shows Bigo splash ads as app-open ads through the BaseAd load/show contract. load resets the
 * floor index, and tryLoad then requests the slot ids parsed from the placement one at a time,
 * moving to the next id after each error until one ad lands in adStack or the list runs out. show
 * checks whether the ad may be shown: nothing else full-screen is up, the placement is open, and
 * enough time has passed since the last show (kept under the preference key "ads_open_show_time").
 * It then shows the first cached ad, or loads one first when the placement allows it. startShow
 * forwards the SDK's interaction events to cbShow, updates ADSManager's flags, drops the ad from
 * adStack on close or error, and can reload.
 */
package com.sdk.android_xcore.iaa.bigo

import android.app.Activity
import android.content.Context
import android.util.Log

import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.utils.PreferenceHelper

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

class OpenBigo constructor(placement: AdPlacement = AdPlacement()) : BaseAd<SplashAd>() {
    init {
        placementAd = placement

        try {
            // The placement's adUnitId is split into an ordered list of slot ids for tryLoad to
            // walk; if parsing throws, the error is only printed and adListFloor is left
            // unchanged.
            adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()

            log("open adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        // adShowing only guards the gap between a show call and here; once the SDK takes over, a
        // second show is refused by ADSManager's isFullShowing, which onAdOpened sets.
        adShowing = false

        // The show time is stamped at the attempt and again in onAdClosed, so the interval check
        // in show counts from the later of the two.
        PreferenceHelper.getInstance().setValue("ads_open_show_time", System.currentTimeMillis())

        // first() throws on an empty list; every caller reaches here only after adStack was seen
        // non-empty or a load reported AD_LOAD_OK after adding an ad.
        val ad = adStack.first()

        ad.adInteractionListener = object : SplashAdInteractionListener {
            override fun onAdImpression() {
                LogEventServer.logAdShow(
                    AdFormat.OPEN.txt,
                    "",
                    AdPlatform.BIGO.txt,
                    placementAd.id,
                    1
                )

                val adState = AdState.AD_IMPRESSION
                log(adState)

                FirebaseAnalyticManager.getInstance().logEvent("show_ads_open")
                FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")

                // adShowed is true from impression until close or error.
                adShowed = true
                cbShow?.invoke(adState, ad)
            }

            override fun onAdClicked() {
                val adState = AdState.AD_CLICK
                log(adState)

                cbShow?.invoke(adState, ad)
                // Nothing in this class sets canShowResume back to true.
                ADSManager.getInstance().canShowResume = false
            }

            override fun onAdSkipped() {
                Log.d("MY_ADS", "OPEN BG SHOW onAdSkipped")
            }

            override fun onAdFinished() {
                Log.d("MY_ADS", "OPEN BG SHOW onAdFinished")
            }

            override fun onAdOpened() {
                val adState = AdState.AD_SHOW
                log(adState)

                // isFullShowing is shared across formats through ADSManager; it is cleared again
                // in onAdClosed and onAdError.
                ADSManager.getInstance().isFullShowing = true

                cbShow?.invoke(adState, ad)
            }

            override fun onAdClosed() {
                val adState = AdState.AD_CLOSE
                log(adState)

                ADSManager.getInstance().isFullShowing = false
                adShowed = false

                PreferenceHelper.getInstance().setValue("ads_open_show_time", System.currentTimeMillis())
                cbShow?.invoke(adState, ad)

                // The closed ad must leave adStack before the reload below, because load returns
                // the first cached ad instead of requesting a new one while adStack is non-empty.
                adStack.remove(ad)

                // Preload the next ad once this one is closed
                if (placementAd.isReload)
                    // The no-op callback passed here replaces cbLoad, so an earlier load caller is
                    // no longer notified.
                    load(activity) { _, _ -> }
            }

            override fun onAdError(error: AdError) {
                LogEventServer.logAdShow(
                    AdFormat.OPEN.txt,
                    "",
                    AdPlatform.BIGO.txt,
                    placementAd.id,
                    0
                )

                val adState = AdState.AD_SHOW_FAIL
                log(adState)

                ADSManager.getInstance().isFullShowing = false
                adShowed = false

                // A failed ad is dropped without triggering a reload.
                adStack.remove(ad)

                cbShow?.invoke(adState, ad)
            }
        }

        ad.show(activity)
    }

    private fun tryLoad(context: Context) {
        // With ids [a, b, c], load sets adIdxFloor to 0. If a and b fail, the index reaches 2 and
        // c is tried. If c also fails, the index is 3, which equals the size, and the else branch
        // reports AD_LOAD_FAIL.
        if (adIdxFloor < adListFloor.size) {
            // adLoadTime is the start of this single attempt; the elapsed milliseconds are
            // reported with each load result.
            adLoadTime = System.currentTimeMillis()

            currentId = adListFloor[adIdxFloor]
            adIdxFloor++

            log("tryLoad - $currentId")

            adLoading = true

            val request = SplashAdRequest.Builder().withSlotId(currentId).build()

            val adLoader = SplashAdLoader.Builder()
                .withAdLoadListener(object : AdLoadListener<SplashAd> {
                    // adLoading stays true through the whole chain of retries and is cleared only
                    // on success or when the list is exhausted.
                    override fun onError(error: AdError) {
                        val adState = AdState.AD_LOAD_FAIL
                        log("$adState -- ERROR:${error.message}")

                        LogEventServer.logAdLoad(
                            AdFormat.OPEN.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            0,
                            (System.currentTimeMillis() - adLoadTime).toInt()
                        )

                        // Fall through to the next id of the floor list
                        tryLoad(context)

                    }

                    override fun onAdLoaded(ad: SplashAd) {
                        val adState = AdState.AD_LOAD_OK
                        log(adState)

                        adStack.add(ad)

                        adLoading = false
                        // cbLoad is whatever load stored most recently, not necessarily the caller
                        // that started this chain.
                        cbLoad?.invoke(adState, ad)

                        LogEventServer.logAdLoad(
                            AdFormat.OPEN.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            1,
                            (System.currentTimeMillis() - adLoadTime).toInt()
                        )
                    }
                })
                .build()

            adLoader.loadAd(request)
        } else { // end of listFloor
            val adState = AdState.AD_LOAD_FAIL
            log("$adState - end of listFloor - ${adListFloor.size}")

            adLoading = false
            cbLoad?.invoke(adState, null)
        }
    }

    override fun load(context: Context, onLoad: (AdState, SplashAd?) -> Unit) {
        log()

        // cbLoad is replaced even when a load is already in flight and the method returns early
        // below, so the running chain reports to this newest callback.
        cbLoad = onLoad

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val adState = AdState.AD_LOAD_FAIL
            log(adState)

            onLoad.invoke(adState, null)
            return
        }

        if (adStack.isNotEmpty()) {
            val adState = AdState.AD_LOAD_OK
            log(adState)

            onLoad.invoke(adState, adStack.first())
            return
        }

        if (adLoading) {
            log("adLoading")
            return
        }

        // Each fresh load restarts from the first slot id in the list.
        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (AdState, SplashAd?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_open_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")

        // A repeated call while a show is pending returns without invoking onShow at all.
        if (adShowing) {
            log("adShowing")
            return
        }

        adShowing = true

        // Every early failure clears adShowing again, so a later show call is not blocked.
        if (ADSManager.getInstance().isFullShowing) {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)

            adShowing = false
            onShow.invoke(adState, null)
            return
        }

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)

            adShowing = false
            onShow.invoke(adState, null)
            return
        }

        // The default of 0 means the ad has never been shown, which makes delta very large and
        // lets the check pass.
        val openShowTime = PreferenceHelper.getInstance().getValue("ads_open_show_time", 0L)

        // Seconds elapsed since the last open ad was shown
        val delta = (System.currentTimeMillis() - openShowTime) / 1000

        // With adDeltaTime 30 and a last show 10 seconds ago, delta is 10 and the show fails; an
        // adDeltaTime of 0 turns the check off.
        if (delta < placementAd.adDeltaTime && placementAd.adDeltaTime != 0) {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)

            adShowing = false
            onShow.invoke(adState, null)

            log()

            return
        }

        // cbShow is assigned only after the checks, so the failures above reach only the onShow
        // argument.
        cbShow = onShow

        if (adStack.isNotEmpty()) {
            startShow(activity)
        } else {
            // The isLoadNShow and isForceShow branches do the same thing: load, then start the
            // show on AD_LOAD_OK, otherwise report AD_SHOW_FAIL and clear adShowing.
            if (placementAd.isLoadNShow) {
                load(activity) { adState: AdState, openAd: SplashAd? ->
                    if (adState == AdState.AD_LOAD_OK)
                        startShow(activity)
                    else {
                        log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        onShow.invoke(AdState.AD_SHOW_FAIL, null)
                    }
                }
            } else {
                if (placementAd.isForceShow) {
                    load(activity) { adState: AdState, openAd: SplashAd? ->
                        if (adState == AdState.AD_LOAD_OK)
                            startShow(activity)
                        else {
                            log(AdState.AD_SHOW_FAIL)
                            adShowing = false
                            onShow.invoke(AdState.AD_SHOW_FAIL, null)
                        }
                    }
                } else {
                    val adState = AdState.AD_SHOW_FAIL

                    log(adState)

                    adShowing = false
                    onShow.invoke(adState, null)
                }
            }

        }
    }
}
