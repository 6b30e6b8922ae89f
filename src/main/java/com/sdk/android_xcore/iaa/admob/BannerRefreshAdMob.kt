/*
 * Loads and shows AdMob banners for one placement, trying the placement's ad unit ids in order
 * until one loads. load resets the waterfall and calls tryLoad, which builds a BannerAdView with a
 * size taken from the placement type and a refresh configuration taken from stored remote config
 * or defaults, then hands the view to a bannerManager. The view's AdListener either retries
 * tryLoad with the next id or pushes the loaded view onto adStack and reports through cbLoad. show
 * checks the placement, the minimum gap since the last stamped show time and adStack, then
 * startShow puts the first stacked view into the caller's container. adLoading, adShowing, cbLoad
 * and cbShow are shared state that later calls overwrite.
 */
package com.sdk.android_xcore.iaa.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.ads.googlebannerrefresh.c
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.gson.Gson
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
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.BannerAdView
import app.core.BannerRefreshConfig
import core.RefreshConfigBuilder

/**
 * The constructor's placement becomes placementAd for every method here; its adType, adUnitId,
 * adClose and adDeltaTime values and its isLoadNShow, isForceShow and isReload flags steer the
 * behaviour below.
 */
class BannerRefreshAdMob(placement: AdPlacement = AdPlacement()): BaseAd<BannerAdView>() {

    /**
     * Each txt is compared with placementAd.adType in getAdSize, so the placement's type string
     * must match one exactly, e.g. "collapsible_top"; any other string gets a standard banner.
     */
    enum class BannerType(val txt: String) {
        NORMAL("normal"),
        LARGE("large"),
        MEDIUM("medium"),
        FULL("full"),
        LEADERBOARD("leaderboard"),
        ADAPTIVE("adaptive"),
        COLLAPSIBLE("collapsible"),
        COLLAPSIBLE_TOP("collapsible_top"),
    }
    init {
        placementAd = placement
        // init listAdsFloor
        try {
            adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: type "adaptive" with an Activity context gives the anchored adaptive size for the
     * current orientation at the screen width in dp, while the same type with a non-Activity
     * context such as an application context gives AdSize.BANNER.
     */
    private fun getAdSize(context: Context): AdSize {
        // ADAPTIVE and COLLAPSIBLE, bottom or top, share the anchored adaptive size. Unknown types
        // fall back to a standard BANNER.
        return when (placementAd.adType) {
            BannerType.NORMAL.txt -> AdSize.BANNER
            BannerType.LARGE.txt -> AdSize.LARGE_BANNER
            BannerType.MEDIUM.txt -> AdSize.MEDIUM_RECTANGLE
            BannerType.FULL.txt -> AdSize.FULL_BANNER
            BannerType.LEADERBOARD.txt -> AdSize.LEADERBOARD
            BannerType.ADAPTIVE.txt,
            BannerType.COLLAPSIBLE.txt, BannerType.COLLAPSIBLE_TOP.txt -> {
                // Adaptive banner size depends on the screen width.
                val activity = context as? Activity
                if (activity != null) {
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, context.getScreenWidthDp())
                } else {
                    AdSize.BANNER
                }
            }
            else -> AdSize.BANNER
        }
    }

    /**
     * Reads the refresh settings stored as JSON under CF_ADMOB_BANNER_REFRESH and parses them with
     * Gson. A missing key reads as an empty string, which Gson turns into null, and a preference
     * or parse error is logged and also yields null, so tryLoad then uses its built-in refresh
     * values.
     */
    private fun getBannerRefreshConfig(): AdmobBannerRefreshConfig? {
        val preferenceHelper = PreferenceHelper.getInstance()
        var json = ""
        try {
            val preferences = preferenceHelper.preferences
            if (preferences != null) {
                json = preferences.getString("CF_ADMOB_BANNER_REFRESH", "") as String
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        return try {
            Gson().fromJson(json, AdmobBannerRefreshConfig::class.java)
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * cbLoad is replaced before any check, so a second call made while a load is in flight returns
     * at the adLoading branch but still receives that load's result. A cached view in adStack is
     * returned at once without loading, and the waterfall index restarts at the first id only when
     * a real load begins.
     */
    override fun load(context: Context, onLoad: (AdState, BannerAdView?) -> Unit) {
        log()
        logEvent("load_ads_total_call")
        logEvent("load_ads_banner_call")
        this.cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_LOAD_FAIL)
            onLoad(AdState.AD_LOAD_FAIL, null)
            return
        } else if (adStack.isNotEmpty()) {
            log("ad load success has ${adStack.size} in adStack")
            onLoad(AdState.AD_LOAD_OK, adStack.first())
            return
        } else if (adLoading) {
            log("adLoading")
            return
        }

        adIdxFloor = 0

        tryLoad(context)
    }

    /**
     * Each call consumes one id: with adListFloor [A, B], load sets adIdxFloor to 0, this call
     * loads A and moves the index to 1, a failure calls back here to load B (index 2), and a
     * second failure finds 2 not below the size 2 and reports AD_LOAD_FAIL through cbLoad.
     */
    fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            // Stamping the show time at load start means a load also restarts the adDeltaTime gap
            // that show checks.
            setAdsShowTime(placementAd, System.currentTimeMillis())
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++
            log("tryLoad - $currentId")
            logEvent("start_load_ads_total")
            logEvent("start_load_ads_banner")
            adLoading = true
            val adView = BannerAdView(context)
            // The identity hash is the id printed in the BannerRefresh log lines below.
            adView.adViewId = System.identityHashCode(adView)
            adView.adSize = getAdSize(context)
            adView.adUnitId = currentId
            val requestBuilder = AdRequest.Builder()
            val bannerRefreshConfig = getBannerRefreshConfig()
            if (bannerRefreshConfig != null) {
                val configBuilder = RefreshConfigBuilder()
                // Remote example: bufferSize 3, defaultRefresh 20 and adnetRefresh {"Admob": 30}
                // give buffer 3, a base rate from checkRefreshRate(20) and an override of 30; with
                // no "Admob" entry the override is 20. Only the base rate passes through
                // checkRefreshRate, not the override.
                configBuilder.withBufferSize(bannerRefreshConfig.bufferSize)
                configBuilder.refreshRate = RefreshConfigBuilder.checkRefreshRate(bannerRefreshConfig.defaultRefresh)
                // AdMob's own refresh override, else the default refresh
                val admobRefresh = bannerRefreshConfig.adnetRefresh["Admob"] ?: bannerRefreshConfig.defaultRefresh
                configBuilder.withRefreshOverrides(mapOf("5450213213286189855" to admobRefresh))
                adView.configuration = BannerRefreshConfig(
                    configBuilder.adsBufferSize,
                    configBuilder.refreshRate,
                    configBuilder.refreshOverrides
                )
            } else {
                // Without stored config the view gets buffer size 2, a base rate from
                // checkRefreshRate(15) and an override of 15 under the same key.
                val configBuilder = RefreshConfigBuilder()
                configBuilder.withBufferSize(2)
                configBuilder.refreshRate = RefreshConfigBuilder.checkRefreshRate(15)
                configBuilder.withRefreshOverrides(mapOf("5450213213286189855" to 15))
                adView.configuration = BannerRefreshConfig(
                    configBuilder.adsBufferSize,
                    configBuilder.refreshRate,
                    configBuilder.refreshOverrides
                )
            }
            // Each paid event is reported as banner revenue with the response info and currentId,
            // a class field read when the event fires rather than when the listener was built.
            adView.onPaidEventListener = OnPaidEventListener { value ->
                ADSRevenue.getInstance().logAdmob(
                    AdsRevenueType.BANNER,
                    adView.responseInfo,
                    currentId,
                    value.precisionType,
                    value.currencyCode,
                    value.valueMicros
                )
            }
            adView.adListener = object : AdListener() {
                override fun onAdClicked() {
                    log(AdState.AD_CLICK)
                    // A click tells ADSManager, through setCanShowResume(false), not to allow its
                    // resume show.
                    ADSManager.getInstance().setCanShowResume(false)
                }

                override fun onAdClosed() {
                    log(AdState.AD_CLOSE)
                    adShowing = false
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failure is recorded on the event server and in the local logAdLoad with
                    // status 0 and the milliseconds elapsed since adLoadTime; network is empty
                    // when no response info is available.
                    log(AdState.AD_LOAD_FAIL.toString() + " -- ERROR:" + adError.message)
                    logEvent("load_ads_total", mapOf(
                        "ad_load_status" to "failed",
                        "ad_load_fail_reason" to adError.message
                    ))
                    logEvent("load_ads_banner", mapOf(
                        "ad_load_status" to "failed",
                        "ad_load_fail_reason" to adError.message
                    ))
                    // log event
                    val network = adView.responseInfo?.mediationAdapterClassName ?: ""
                    LogEventServer.logAdLoad(
                        AdFormat.BANNER.txt,
                        network,
                        AdPlatform.ADMOB.txt,
                        placementAd.id,
                        0,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    logAdLoad(AdFormat.BANNER.txt, network,
                        AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(),
                        adError.message,
                        0
                    )
                    // end log event
                    // Moves on to the next id in the waterfall, or reports the final failure
                    // through cbLoad.
                    tryLoad(context)
                }

                // An impression stamps the show time, marks the banner as showing, reports
                // AD_IMPRESSION to the show callback and calls destroyAd before any reload.
                override fun onAdImpression() {
                    log(AdState.AD_IMPRESSION)

                    // log event
                    val network = adView.responseInfo?.mediationAdapterClassName ?: ""
                    LogEventServer.logAdShow(
                        adType = AdFormat.BANNER.txt,
                        adSource = network,
                        callProvider = AdPlatform.ADMOB.txt,
                        placement = placementAd.id,
                        status = 1
                    )

                    logAdShow(AdFormat.BANNER.txt, network, AdPlatform.ADMOB.txt, 1)
                    val analyticManager = FirebaseAnalyticManager.getInstance()
                    analyticManager.logEvent("show_ads_banner")
                    analyticManager.logEvent("show_ads_total")

                    setAdsShowTime(placementAd, System.currentTimeMillis())
                    adShowing = true
                    cbShow?.invoke(AdState.AD_IMPRESSION, null)

                    destroyAd()

                    // The reload passes an empty callback, which load stores as cbLoad, so the
                    // reload's result reaches no earlier load caller.
                    if (placementAd.isReload) {
                        log("ad reload call")
                        load(context) { _, _ -> }
                    }
                }

                // Success clears adLoading and pushes the view onto adStack before calling cbLoad,
                // so a load call made from inside that callback finds the cached view at once.
                override fun onAdLoaded() {
                    val diffTime = (System.currentTimeMillis() - adLoadTime).toInt()
                    log(AdState.AD_LOAD_OK)
                    logEvent("load_ads_total", mapOf("ad_load_status" to "success"))
                    logEvent("load_ads_banner", mapOf("ad_load_status" to "success"))
                    adLoading = false
                    adStack.add(adView)
                    // log event
                    val network = adView.responseInfo?.mediationAdapterClassName ?: ""
                    // Status 1 marks success in both load logs; each duration is recomputed from
                    // adLoadTime, so it can differ slightly from diffTime in the message below.
                    LogEventServer.logAdLoad(
                        AdFormat.BANNER.txt,
                        network,
                        AdPlatform.ADMOB.txt,
                        placementAd.id,
                        1,
                        (System.currentTimeMillis() - adLoadTime).toInt()
                    )

                    logAdLoad(AdFormat.BANNER.txt, network,
                        AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(),
                        status = 1
                    )

                    log("ad load time: $diffTime - adStack: ${adStack.size}")
                    cbLoad?.invoke(AdState.AD_LOAD_OK, adView)
                }

                override fun onAdOpened() {
                    log(AdState.AD_OPENED)
                }

                override fun onAdSwipeGestureClicked() {
                    log(AdState.AD_SWIPE_GESTURE_CLICK)
                }
            }

            log(AdState.AD_NONE)

            // The view's bannerManager is created only when unit id, size and configuration are
            // all set: any previous bannerManager gets b() first, the new one is built from the
            // view, the configuration and requestBuilder, and its c receives fixedFpSampleSize,
            // which the log line labels as the buffer size.
            val adUnitId = adView.adUnitId
            val adSize = adView.adSize
            if (adUnitId != null && adSize != null) {
                val refreshConfig = adView.configuration
                if (refreshConfig != null) {
                    val s = "Ads buffer size: ${refreshConfig.fixedFpSampleSize}, " +
                            "Refresh rate: ${refreshConfig.sampleCount}, " +
                            "Refresh overrides: ${refreshConfig.data.toString()}"
                    val i = adView.adViewId
                    Log.d("BannerRefresh", "[ID: $i] [Start] $s.")
                    adView.bannerManager?.b()
                    adView.bannerManager = c(adView, refreshConfig, requestBuilder)
                    adView.bannerManager?.c(refreshConfig.fixedFpSampleSize)
                    return
                }
            }
            Log.e("BannerRefresh", "Cannot load ads: Required refresh parameters (adUnitId, adSize, configuration) are not all set.")

        } else {
            // At the end of the waterfall adLoading is cleared and the failure goes through
            // cbLoad, which holds the callback of the most recent load call.
            log(AdState.AD_LOAD_FAIL.toString() + " - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

    /**
     * Checks run in a fixed order: the adShowing guard, the placement check, the delta gap, then
     * the cached view, a load-then-show, or a failure.
     */
    override fun show(activity: Activity, showParams: RequestAdParams, onShow: (AdState, BannerAdView?) -> Unit) {
        log("ad show call")
        val analyticManager = FirebaseAnalyticManager.getInstance()
        analyticManager.logEvent("show_ads_banner_call")
        analyticManager.logEvent("show_ads_total_call")

        // Returns without calling onShow, and cbShow keeps the first caller.
        if (adShowing) {
            log("adShowing")
            return
        }
        this.cbShow = onShow

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }

        val adsShowTime = getAdsShowTime(placementAd)

        // The gap is counted in whole seconds by Long division: with adDeltaTime 30 and a last
        // stamp 29.9 s ago, 29 < 30 so the show fails; adDeltaTime 0 turns the check off.
        if (((System.currentTimeMillis() - adsShowTime) / 1000 < placementAd.adDeltaTime) && placementAd.adDeltaTime != 0) {
            log("${AdState.AD_SHOW_FAIL} - not match deltaTime ${placementAd.adDeltaTime}")
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }

        if (adStack.isNotEmpty()) {
            startShow(showParams, onShow)
        } else if (placementAd.isLoadNShow) {
            load(activity) { adState, _ ->
                if (adState == AdState.AD_LOAD_OK) {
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
            // With isForceShow a failed show still starts a background load with an empty
            // callback, so a later show can find the view in adStack.
            if (placementAd.isForceShow) {
                log("force show load call")
                load(activity) { adState: AdState, bannerAdView: BannerAdView? -> }
            }
        }
    }

    /**
     * The first view stays in adStack after showing, so later shows reuse the same view.
     */
    private fun startShow(params: RequestAdParams, onShow: (AdState, BannerAdView?) -> Unit) {
        log("startShow - ${placementAd.adType}")
        adShowing = false
        setAdsShowTime(placementAd, System.currentTimeMillis())
        if (adStack.isNotEmpty()) {
            logEvent("start_show_ads_total")
            logEvent("start_show_ads_banner")
            // The view is detached from any previous parent before being added, since an Android
            // view can have only one parent; the container's other children are cleared so only
            // this banner remains, full width and wrapping its height. Without performAdView the
            // view is still returned with AD_SHOW for the caller to place.
            val adView = adStack.first()
            params.performAdView?.let { adContainer ->
                adView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                (adView.parent as? ViewGroup)?.removeView(adView)
                adContainer.removeAllViews()
                adContainer.addView(adView)
            }
            log(AdState.AD_SHOW)
            onShow(AdState.AD_SHOW, adView)
        } else {
            log(AdState.AD_SHOW_FAIL)
            onShow(AdState.AD_SHOW_FAIL, null)
        }
    }
}
