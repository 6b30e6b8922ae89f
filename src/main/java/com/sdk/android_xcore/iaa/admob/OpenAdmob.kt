/*
 * Loads and shows AdMob app-open ads for one placement, trying each ad unit id in adListFloor in
 * turn until one loads. load() resets the floor index and calls tryLoad(); each failed request
 * moves on to the next id, and a success pushes the ad onto adStack and reports through cbLoad.
 * show() passes a chain of gates (already showing, another full-screen ad up, closed placement,
 * minimum interval) and then either shows the newest stacked ad or loads first when the placement
 * allows it. startShow() installs a FullScreenContentCallback that reports each lifecycle state
 * through cbShow and keeps ADSManager's isFullShowing flag and the placement's full-show time in
 * step.
 */
package com.sdk.android_xcore.iaa.admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.sdk.android_xcore.common.getFullShowTime
import com.sdk.android_xcore.common.setFullShowTime
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.utils.ADSRevenue
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.AdsRevenueType
import com.sdk.android_xcore.log.LogEventServer

class OpenAdmob(placement: AdPlacement = AdPlacement()) : BaseAd<AppOpenAd>() {
    init {
        super.placementAd = placement
        try {
            // placementAd must be assigned before this line reads adUnitId; if splitting throws,
            // the stack trace is printed and adListFloor keeps whatever BaseAd set.
            super.adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun load(context: Context, onLoad: (AdState, AppOpenAd?) -> Unit) {
        log()
        logEvent("load_ads_total_call")
        logEvent("load_ads_open_call")
        // Stored before the early returns, so a call made while a load is in flight replaces the
        // earlier callback and only this newest caller hears the result.
        cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            AdState.AD_LOAD_FAIL.also {
                log(it)
                onLoad.invoke(it, null)
            }
            return
        }
        // A cached ad is handed back without a new request; last() is the most recently loaded
        // one.
        if (adStack.isNotEmpty()) {
            AdState.AD_LOAD_OK.also {
                log(it)
                onLoad.invoke(it, adStack.last())
            }
            return
        }
        // No second request is started while one is pending; the pending result goes to the
        // callback just stored.
        if (adLoading) {
            log("adLoading")
            return
        }

        // Each fresh load starts again from the first id in the list.
        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(activity: Activity, showParams: RequestAdParams, onShow: (AdState, AppOpenAd?) -> Unit) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_open_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")
        // A repeated show is dropped silently: onShow is never called and cbShow is not replaced.
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow
        // Set before the gates and any load-then-show, so overlapping calls are dropped; every
        // failure path below sets it back to false, and startShow clears it too.
        adShowing = true
        if (ADSManager.getInstance().isFullShowing) {
            AdState.AD_SHOW_FAIL.also {
                log(it)
                adShowing = false
                onShow.invoke(it, null)
            }
            return
        }
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            AdState.AD_SHOW_FAIL.also {
                log(it)
                adShowing = false
                onShow.invoke(it, null)
            }
            return
        }
        // Refuse to show again before adDeltaTime seconds have passed since the last full-screen ad
        val fullShowTime = placementAd.getFullShowTime()
        // Integer division truncates: with adDeltaTime 30 and the last show 29,999 ms ago, 29 < 30
        // and the show fails, while at 30,000 ms it passes. An adDeltaTime of 0 turns the check
        // off.
        if (((System.currentTimeMillis() - fullShowTime) / 1000 < placementAd.adDeltaTime) && placementAd.adDeltaTime != 0) {
            AdState.AD_SHOW_FAIL.also {
                log(it)
                adShowing = false
                onShow.invoke(it, null)
            }
            log()
            return
        }

        if (adStack.isNotEmpty()) {
            startShow(activity)
        } else if (placementAd.isLoadNShow) {
            load(
                activity,
                { state, ad ->
                    if (state == AdState.AD_LOAD_OK) {
                        startShow(activity)
                    } else {
                        AdState.AD_SHOW_FAIL.also {
                            log(it)
                            adShowing = false
                            onShow.invoke(it, null)
                        }
                    }
                }
            )
        } else if (placementAd.isForceShow) {
            load(
                activity,
                { state, ad ->
                    if (state == AdState.AD_LOAD_OK) {
                        startShow(activity)
                    } else {
                        AdState.AD_SHOW_FAIL.also {
                            log(it)
                            adShowing = false
                            onShow.invoke(it, null)
                        }
                    }
                }
            )
        } else {
            // Nothing cached and loading on demand not allowed, so the show fails at once.
            AdState.AD_SHOW_FAIL.also {
                log(it)
                adShowing = false
                onShow.invoke(it, null)
            }
        }
    }

    private fun tryLoad(context: Context) {
        // Reached when the list is empty or every id has failed; adLoading is cleared here, the
        // only place a failed chain ends.
        if (adIdxFloor >= adListFloor.size) {
            val state = AdState.AD_LOAD_FAIL
            log("$state - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(state, null)
            return
        }
        // Start time for the elapsed milliseconds reported by both load callbacks.
        adLoadTime = System.currentTimeMillis()
        currentId = adListFloor[adIdxFloor]
        // Advanced before the request so the recursive tryLoad in onAdFailedToLoad picks the next
        // id.
        adIdxFloor++
        log("tryLoad - $currentId")
        logEvent("start_load_ads_total")
        logEvent("start_load_ads_open")
        adLoading = true
        AppOpenAd.load(
            context, currentId, AdRequest.Builder().build(),
            object : AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // orEmpty turns a null adapter class name into an empty string for the log
                    // calls.
                    val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName.orEmpty()
                    LogEventServer.logAdLoad(
                        AdFormat.OPEN.txt, mediationAdapterClassName, AdPlatform.ADMOB.txt, placementAd.id, 1,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(
                        AdFormat.OPEN.txt, mediationAdapterClassName, AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(), status = 1
                    )

                    AdState.AD_LOAD_OK.also {
                        log(it)
                        logEvent("load_ads_total", mapOf("ad_load_status" to "success"))
                        logEvent("load_ads_open", mapOf("ad_load_status" to "success"))
                        // The ad is stacked before the callback runs, so a callback that goes on
                        // to show finds it in adStack.
                        adStack.add(ad)
                        adLoading = false
                        cbLoad?.invoke(it, ad)
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    LogEventServer.logAdLoad(
                        AdFormat.OPEN.txt, "", AdPlatform.ADMOB.txt, placementAd.id, 0,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(
                        AdFormat.OPEN.txt, "", AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(), loadAdError.message, 0
                    )
                    AdState.AD_LOAD_FAIL.also {
                        log("$it -- ERROR:${loadAdError.message}")
                        logEvent("load_ads_total", mapOf("ad_load_status" to "failed"))
                        logEvent("load_ads_open", mapOf("ad_load_status" to "failed"))
                        // Falls through to the next id; adLoading stays true across these retries
                        // until a success or the end of the list.
                        tryLoad(context)
                    }
                }
            }
        )
    }

    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        logEvent("start_show_ads_total")
        logEvent("start_show_ads_open")
        // From here on the SDK callbacks track the display through ADSManager.isFullShowing rather
        // than adShowing.
        adShowing = false
        placementAd.run {
            // Stamped at show start and again on dismiss, so the interval gate in show() counts
            // from the later of the two.
            setFullShowTime(System.currentTimeMillis())
        }
        // The ad stays in adStack while shown; on dismiss destroyAd is called, and on a failed
        // show it is removed below.
        val ad = adStack.last()
        ad.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    AdState.AD_CLICK.also {
                        log(it)
                        cbShow?.invoke(it, ad)
                        // Tells ADSManager not to allow a resume show after this click.
                        ADSManager.getInstance().setCanShowResume(false)
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    AdState.AD_CLOSE.also {
                        log(it)
                        // Clearing the shared flag lets the isFullShowing gate in show() pass
                        // again for later ads.
                        ADSManager.getInstance().isFullShowing = false
                        adShowed = false
                        placementAd.run {
                            setFullShowTime(System.currentTimeMillis())
                        }
                        cbShow?.invoke(it, ad)
                        destroyAd()
                        if (placementAd.isReload) {
                            // Reload with a no-op callback; this also replaces cbLoad, so an
                            // earlier load caller no longer hears results.
                            load(activity, {_, _ ->  })
                        }
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName.orEmpty()
                    LogEventServer.logAdShow(
                        AdFormat.OPEN.txt, mediationAdapterClassName, AdPlatform.ADMOB.txt, placementAd.id, 0
                    )
                    AdState.AD_SHOW_FAIL.also {
                        log(it)
                        ADSManager.getInstance().isFullShowing = false
                        adShowed = false
                        // Dropping the failed ad keeps the next show() from picking the same
                        // object from adStack.
                        adStack.remove(ad)
                        cbShow?.invoke(it, ad)
                    }
                }

                override fun onAdImpression() {
                    val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName.orEmpty()
                    LogEventServer.logAdShow(
                        AdFormat.OPEN.txt, mediationAdapterClassName, AdPlatform.ADMOB.txt, placementAd.id, 1
                    )
                    logAdShow(AdFormat.OPEN.txt, mediationAdapterClassName, AdPlatform.ADMOB.txt, 1)
                    AdState.AD_IMPRESSION.also {
                        log(it)
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_open")
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")
                        // The paid listener is attached at impression and logs revenue against
                        // currentId, the id of the latest load attempt.
                        ad.onPaidEventListener = OnPaidEventListener { value ->
                            ADSRevenue.getInstance().logAdmob(
                                AdsRevenueType.OPEN, ad.responseInfo, currentId, value.precisionType, value.currencyCode, value.valueMicros
                            )
                        }
                        adShowed = true
                        cbShow?.invoke(it, ad)
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    AdState.AD_SHOW.also {
                        log(it)
                        // While true, every show() call on this class fails at the ADSManager gate
                        // until dismiss or show failure clears it.
                        ADSManager.getInstance().isFullShowing = true
                        cbShow?.invoke(it, ad)
                    }
                }
            }

            // Called only after the callback is installed so no lifecycle event is missed.
            show(activity)
        }

    }
}
