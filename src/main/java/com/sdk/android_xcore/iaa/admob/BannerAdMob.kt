/*
 * Loads and displays AdMob banner ads for one placement, trying the placement's ad unit ids one
 * after another until one loads. load starts this chain in tryLoad, which builds a new AdView for
 * each id. Its AdListener either retries with the next id or adds the loaded view to adStack and
 * reports through cbLoad. show checks the unit id, the closed flag and the minimum seconds between
 * shows, then passes the first stacked view to startShow, which puts it into the caller's
 * container. The adLoading and adShowing flags, the floor index and the stored cbLoad and cbShow
 * callbacks are shared by all these calls, so a later load or show replaces the callback that
 * pending listener events will reach.
 */
package com.sdk.android_xcore.iaa.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.sdk.android_xcore.common.getAdsShowTime
import com.sdk.android_xcore.common.setAdsShowTime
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

/**
 * Banner ad for a single AdPlacement, whose adUnitId, adType, adDeltaTime and the flags isReload,
 * isLoadNShow and isForceShow steer loading and showing.
 */
class BannerAdMob(placement: AdPlacement = AdPlacement()) : BaseAd<AdView>() {

    /**
     * Each txt value is compared with placementAd.adType to choose the banner size and the
     * collapsible extras. Any other adType string falls back to a standard banner.
     */
    enum class BannerType(val txt: String) {
        NORMAL("normal"),
        LARGE("large"),
        MEDIUM("medium"),
        FULL("full"),
        LEADERBOARD("leaderboard"),
        ADAPTIVE("adaptive"),
        COLLAPSIBLE("collapsible"),
        COLLAPSIBLE_TOP("collapsible_top")
    }

    /**
     * Splits adUnitId into the ordered list of ids that tryLoad walks through. If splitting
     * throws, the exception is printed and adListFloor is left as it was.
     */
    init {
        this.placementAd = placement
        try {
            adListFloor = placementAd.adUnitId.splitListAdsId().toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the placement's adType string to an AdSize. Adaptive and collapsible types get a
     * width-fitted anchored size only when the context is an Activity; every other case returns
     * AdSize.BANNER.
     */
    private fun getAdSize(context: Context): AdSize {
        return when (placementAd.adType) {
            BannerType.NORMAL.txt -> {
                AdSize.BANNER
            }
            BannerType.LARGE.txt -> {
                AdSize.LARGE_BANNER
            }
            BannerType.MEDIUM.txt -> {
                AdSize.MEDIUM_RECTANGLE
            }
            BannerType.FULL.txt -> {
                AdSize.FULL_BANNER
            }
            BannerType.LEADERBOARD.txt -> {
                AdSize.LEADERBOARD
            }
            BannerType.ADAPTIVE.txt -> {
                // The anchored adaptive size is requested with the Activity and the screen width
                // in dp. With a plain Context, such as an application context, the branch uses the
                // fixed banner size instead.
                val activity: Activity? = if (context is Activity) context else null
                if (activity != null) {
                    val screenWidthDp = context.getScreenWidthDp()
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp)
                } else {
                    AdSize.BANNER
                }
            }
            // Collapsible banners, bottom or top, use the same adaptive size.
            BannerType.COLLAPSIBLE.txt, BannerType.COLLAPSIBLE_TOP.txt -> {
                val activity: Activity? = if (context is Activity) context else null
                if (activity != null) {
                    val screenWidthDp = context.getScreenWidthDp()
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp)
                } else {
                    AdSize.BANNER
                }
            }
            else -> {
                AdSize.BANNER
            }
        }
    }

    /**
     * Attaches the first loaded AdView to the caller's container and reports AD_SHOW, or reports
     * AD_SHOW_FAIL when nothing is stacked. The view is read with first() and is not removed from
     * adStack here.
     */
    private fun startShow(params: RequestAdParams, function: (AdState, AdView?) -> Unit) {
        log("startShow - ${placementAd.adType}")
        // Clearing adShowing here lets show accept a new call as soon as display begins, rather
        // than after the ad closes.
        adShowing = false
        placementAd.setAdsShowTime(System.currentTimeMillis())
        if (adStack.isNotEmpty()) {
            logEvent("start_show_ads_total")
            logEvent("start_show_ads_banner")
            val currentAds = adStack.first()
            val adView = params.performAdView
            // When performAdView is null, no view is attached, yet AD_SHOW is still reported with
            // the stacked view.
            adView?.let {
                currentAds.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                (currentAds.parent as? ViewGroup)?.removeView(currentAds)
                // The view was detached from any earlier parent just before this, because Android
                // forbids adding a view that already has a parent. The container is then cleared,
                // so it holds only this banner.
                adView.removeAllViews()
                adView.addView(currentAds)
            }
            log(AdState.AD_SHOW)
            function(AdState.AD_SHOW, currentAds)
        } else {
            log(AdState.AD_SHOW_FAIL)
            function(AdState.AD_SHOW_FAIL, null)
        }
    }

    /**
     * Walks adListFloor from adIdxFloor. Each call loads one id, and a failure calls tryLoad again
     * with the next id. For example, with three ids where the first two fail, the third load runs
     * with adIdxFloor already at 3. If that one also fails, the next call takes the else branch
     * and reports AD_LOAD_FAIL.
     */
    private fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            // Starting a load also stamps the show time, which restarts the adDeltaTime window
            // that show checks.
            placementAd.setAdsShowTime(System.currentTimeMillis())
            adLoadTime = System.currentTimeMillis()
            currentId = (adListFloor)[adIdxFloor]
            adIdxFloor++
            log("tryLoad - $currentId")
            logEvent("start_load_ads_total")
            logEvent("start_load_ads_banner")
            // adLoading stays true through every retry and is cleared only on success or when the
            // list runs out. While it is true, load does not start a second chain.
            adLoading = true
            // A new AdView is made for every attempt, so a failed view is never reused.
            val adView = AdView(context)
            val adRequest = AdRequest.Builder()
            adView.setAdSize(
                getAdSize(context)
            )
            adView.adUnitId = currentId
            // Collapsible banners anchor to the bottom or the top of the screen
            if (placementAd.adType == BannerType.COLLAPSIBLE.txt) {
                val extras = Bundle()
                extras.putString("collapsible", "bottom")
                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            } else if (placementAd.adType == BannerType.COLLAPSIBLE_TOP.txt) {
                val extras = Bundle()
                extras.putString("collapsible", "top")
                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adView.adListener = object : AdListener() {
                override fun onAdClicked() {
                    log(AdState.AD_CLICK)
                    // A click clears canShowResume on the shared ADSManager.
                    ADSManager.instance.canShowResume = false
                }

                override fun onAdClosed() {
                    log(AdState.AD_CLOSE)
                    // Closing frees the show guard and forwards AD_CLOSE to the latest cbShow.
                    adShowing = false
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    log(AdState.AD_LOAD_FAIL.toString() + " -- ERROR:" + adError.message)
                    logEvent(
                        "load_ads_total", mapOf(
                            "ad_load_status" to "failed",
                            "ad_load_fail_reason" to adError.message,
                        )
                    )
                    logEvent(
                        "load_ads_banner", mapOf(
                            "ad_load_status" to "failed",
                            "ad_load_fail_reason" to adError.message,
                        )
                    )
                    // The failure is sent to the servers before the retry starts. Those calls
                    // read responseInfo from this failed view.
                    val mediationAdapterClassName =
                        adView.responseInfo?.mediationAdapterClassName ?: ""
                    LogEventServer.logAdLoad(
                        adFormat = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, placementId = placementAd.id, isSuccess = 0, timeResponse = (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(
                        format = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, timeResponse = (System.currentTimeMillis() - adLoadTime).toInt(), errorCode = adError.message, status = 0
                    )
                    // Retrying with the same context moves to the next floor id, because
                    // adIdxFloor was already advanced.
                    tryLoad(context)
                }

                override fun onAdImpression() {
                    log(AdState.AD_IMPRESSION)
                    val mediationAdapterClassName =
                        adView.responseInfo?.mediationAdapterClassName ?: ""
                    LogEventServer.logAdShow(
                        adFormat = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, placementId = placementAd.id, isSuccess = 1
                    )
                    logAdShow(
                        adFormat = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, isSuccess = 1
                    )
                    FirebaseAnalyticManager.instance.logEvent("show_ads_banner")
                    FirebaseAnalyticManager.instance.logEvent("show_ads_total")
                    placementAd.setAdsShowTime(System.currentTimeMillis())
                    // Report the paid value of each impression as revenue
                    adView.setOnPaidEventListener { value ->
                        ADSRevenue.instance.logAdmob(
                            AdsRevenueType.BANNER,
                            adView.responseInfo,
                            currentId,
                            value.precisionType,
                            value.currencyCode,
                            value.valueMicros
                        )
                    }
                    // The impression is reported to cbShow before destroyAd runs.
                    cbShow?.invoke(AdState.AD_IMPRESSION, null)
                    destroyAd()
                    // With isReload set, every impression starts a new load whose result is
                    // ignored. That load replaces cbLoad with an empty callback.
                    if (placementAd.isReload) {
                        log("ad reload call")
                        load(context) { _, _ -> }
                    }
                }

                override fun onAdLoaded() {
                    val loadTime = (System.currentTimeMillis() - adLoadTime).toInt()
                    log(AdState.AD_LOAD_OK)
                    logEvent(
                        "load_ads_total", mapOf(
                            "ad_load_status" to "success"
                        )
                    )
                    logEvent(
                        "load_ads_banner", mapOf(
                            "ad_load_status" to "success"
                        )
                    )
                    // A successful load ends the chain. The view joins adStack for startShow, and
                    // adIdxFloor keeps its place until load resets it.
                    adLoading = false
                    adStack.add(adView)
                    val mediationAdapterClassName =
                        adView.responseInfo?.mediationAdapterClassName ?: ""
                    LogEventServer.logAdLoad(
                        adFormat = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, placementId = placementAd.id, isSuccess = 1, timeResponse = (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(
                        format = AdFormat.BANNER.txt, mediationSource = mediationAdapterClassName, adNetwork = AdPlatform.ADMOB.txt, timeResponse = (System.currentTimeMillis() - adLoadTime).toInt(), status = 1
                    )
                    log("ad load time: $loadTime - adStack: ${adStack.size}")
                    // cbLoad is whatever callback the latest load call stored, which may be newer
                    // than the one that started this chain.
                    cbLoad?.invoke(AdState.AD_LOAD_OK, adView)
                }

                override fun onAdOpened() {
                    log(AdState.AD_OPENED)
                }

                override fun onAdSwipeGestureClicked() {
                    log(AdState.AD_SWIPE_GESTURE_CLICK)
                }
            }
            // Loading is asynchronous, so tryLoad returns here and the listener above continues
            // the flow.
            adView.loadAd(adRequest.build())
        } else {
            // Every id has been tried, or the list was empty. The chain stops and reports failure
            // once.
            log(AdState.AD_LOAD_FAIL.toString() + " - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

    /**
     * Returns a stacked view right away when there is one. Otherwise it starts a new chain from
     * the first id, unless one is already running.
     */
    override fun load(context: Context, onLoad: (AdState, AdView?) -> Unit) {
        log()
        logEvent("load_ads_total_call")
        logEvent("load_ads_banner_call")
        // cbLoad is replaced before the checks, so a running chain will report to this newer
        // callback.
        cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_LOAD_FAIL)
            onLoad(AdState.AD_LOAD_FAIL, null)
            return
        }
        if (adStack.isNotEmpty()) {
            log("ad load success has ${adStack.size} in adStack")
            onLoad(AdState.AD_LOAD_OK, adStack.first())
        } else {
            // A chain is already running, so onLoad is not called now. It will be reached through
            // cbLoad when that chain succeeds or runs out of ids.
            if (adLoading) {
                log("adLoading")
            } else {
                // Each new chain restarts from the first id in the list.
                adIdxFloor = 0
                tryLoad(context)
            }
        }
    }

    /**
     * Shows the banner in showParams.performAdView when the placement allows it. It loads first
     * when nothing is stacked and isLoadNShow is set.
     */
    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (AdState, AdView?) -> Unit,
    ) {
        log("ad show call")
        FirebaseAnalyticManager.instance.logEvent("show_ads_banner_call")
        FirebaseAnalyticManager.instance.logEvent("show_ads_total_call")
        // A second call during a show returns without calling onShow, and cbShow keeps the first.
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow
        // adShowing is set before the checks, and every failure path below clears it again before
        // calling onShow.
        adShowing = true
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }
        val lastShownTime = placementAd.getAdsShowTime()
        // Fails when fewer than adDeltaTime seconds have passed since the stored show time. For
        // example, with adDeltaTime 30 and a last stamp 12 seconds ago, 12 < 30 fails. An
        // adDeltaTime of 0 turns this check off.
        if ((System.currentTimeMillis() - lastShownTime) / 1000L < placementAd.adDeltaTime && placementAd.adDeltaTime != 0
        ) {
            log(AdState.AD_SHOW_FAIL.toString() + " - not match deltaTime ${placementAd.adDeltaTime}")
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
        } else {
            if (adStack.isNotEmpty()) {
                startShow(showParams, onShow)
            } else {
                // The load callback replaces cbLoad and shows only on AD_LOAD_OK. If a chain is
                // already running, it fires when that chain ends.
                if (placementAd.isLoadNShow) {
                    load(activity) { status, _ ->
                        if (status == AdState.AD_LOAD_OK) {
                            startShow(showParams, onShow)
                        } else {
                            log(AdState.AD_SHOW_FAIL)
                            adShowing = false
                            onShow(AdState.AD_SHOW_FAIL, null)
                        }
                    }
                } else {
                    log(AdState.AD_SHOW_FAIL)
                    adShowing = false
                    onShow(AdState.AD_SHOW_FAIL, null)
                    // isForceShow still fails this call but starts a background load, so a later
                    // show may find a stacked view.
                    if (placementAd.isForceShow) {
                        log("force show load call")
                        load(activity) { _, _ -> }
                    }
                }
            }
        }
    }
}
