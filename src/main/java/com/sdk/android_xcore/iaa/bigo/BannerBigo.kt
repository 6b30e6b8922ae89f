/*
 * Loads and shows Bigo banner ads for one placement, stepping through a list of slot ids until one
 * fills. load resets the position in that list and calls tryLoad, which requests one id at a time,
 * puts each loaded view in adStack and reports through cbLoad. show checks that the placement is
 * enabled and that enough time has passed since the last show, then either shows the first stacked
 * view or loads one first when the placement allows it. adShowing blocks overlapping show calls,
 * and the "<id>_show_time" preference written by startShow is the value show checks for the time
 * gap.
 */
package com.sdk.android_xcore.iaa.bigo

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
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
import org.json.JSONObject
import sg.bigo.ads.ad.banner.BigoAdView
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAdRequest

/**
 * One instance serves one placement; the placement passed in is stored before the id list is built
 * from its adUnitId.
 */
class BannerBigo(placement: AdPlacement = AdPlacement()) : BaseAd<BigoAdView>() {

    init {
        placementAd = placement
        try {
            // The order of this list is the order tryLoad tries the ids; an exception while
            // splitting is only printed, so construction never fails.
            adListFloor = splitListAdsId(placementAd.adUnitId).toList()
            log("banner adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the placement's adType text to a Bigo size, and any unrecognised type falls back to
     * AdSize.BANNER.
     */
    private fun getAdSize(context: Context): AdSize {
        val bannBigoType = placementAd.adType
        return when (bannBigoType) {
            BannerType.NORMAL.txt -> AdSize.BANNER
            BannerType.LARGE.txt -> AdSize.LARGE_BANNER
            BannerType.MEDIUM.txt -> AdSize.MEDIUM_RECTANGLE
            BannerType.LEADERBOARD.txt -> AdSize.LEADERBOARD
            // Adaptive and collapsible sizes need an Activity to measure the screen width; given a
            // plain Context they fall back to AdSize.BANNER.
            BannerType.ADAPTIVE.txt, BannerType.COLLAPSIBLE.txt -> {
                val activity = context as? Activity
                if (activity != null) {
                    AdSize.getAdaptiveAdSize(activity, activity.getScreenWidthDp())
                } else {
                    AdSize.BANNER
                }
            }

            else -> AdSize.BANNER
        }
    }

    companion object {
        /**
         * The load callback used by show when isLoadNShow is set: a successful load leads straight
         * to startShow, and any other state clears adShowing so later show calls are not blocked,
         * then reports AD_SHOW_FAIL.
         */
        @JvmStatic
        private fun handleShowLoadResult(
            bigo: BannerBigo,
            activity: Activity,
            showParams: RequestAdParams,
            onShow: (AdState, BigoAdView?) -> Unit,
            adState: AdState,
            bigoView: BigoAdView?
        ) {
            if (AdState.AD_LOAD_OK == adState) {
                bigo.startShow(activity, showParams, onShow)
            } else {
                bigo.log(AdState.AD_SHOW_FAIL)
                bigo.adShowing = false
                onShow.invoke(AdState.AD_SHOW_FAIL, null)
            }
        }

        /**
         * The load callback for the isForceShow path, with the same handling as
         * handleShowLoadResult.
         */
        @JvmStatic
        private fun handleForceShowLoadResult(
            bigo: BannerBigo,
            activity: Activity,
            showParams: RequestAdParams,
            onShow: (AdState, BigoAdView?) -> Unit,
            adState: AdState,
            bigoView: BigoAdView?
        ) {
            if (AdState.AD_LOAD_OK == adState) {
                bigo.startShow(activity, showParams, onShow)
            } else {
                bigo.log(AdState.AD_SHOW_FAIL)
                bigo.adShowing = false
                onShow.invoke(AdState.AD_SHOW_FAIL, null)
            }
        }
    }

    /**
     * Shows the first view in adStack. The view stays in the stack until its impression fires, so
     * a later show or load can return the same view again.
     */
    private fun startShow(
        context: Context,
        showParams: RequestAdParams,
        onShow: (AdState, BigoAdView?) -> Unit
    ) {
        log("startShow - ${placementAd.adType}")
        // adShowing only covers the span from show up to here, so once display starts another show
        // call is let through.
        adShowing = false
        // The show time is stored at the attempt and again on impression, so the deltaTime gap in
        // show counts from whichever was written last.
        PreferenceHelper.getInstance()
            .setValue("${placementAd.id}_show_time", System.currentTimeMillis())
        if (adStack.isNotEmpty()) {
            val bigoView = adStack.first()
            bigoView.setAdInteractionListener(object : AdInteractionListener {
                override fun onAdError(error: AdError) {
                    LogEventServer.logAdShow(
                        AdFormat.BANNER.txt,
                        "",
                        AdPlatform.BIGO.txt,
                        placementAd.id,
                        0
                    )
                    log("${AdState.AD_SHOW_FAIL}")
                    adShowed = false
                }

                override fun onAdOpened() {
                    log(AdState.AD_OPENED)
                }

                // On impression the view leaves the stack before the optional reload. load returns
                // the stacked view without a request while the stack is non-empty, so the removal
                // must come first for the reload to fetch a new ad.
                override fun onAdImpression() {
                    LogEventServer.logAdShow(
                        AdFormat.BANNER.txt,
                        "",
                        AdPlatform.BIGO.txt,
                        placementAd.id,
                        1
                    )
                    log(AdState.AD_IMPRESSION)
                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_banner")
                    FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")
                    PreferenceHelper.getInstance()
                        .setValue("${placementAd.id}_show_time", System.currentTimeMillis())
                    // cbShow is the callback from the latest show call, which is not always the
                    // onShow passed to this startShow.
                    cbShow?.invoke(AdState.AD_IMPRESSION, null)
                    adStack.remove(bigoView)
                    if (placementAd.isReload) {
                        load(context) { _, _ -> }
                    }
                }

                override fun onAdClicked() {
                    log(AdState.AD_CLICK)
                    ADSManager.getInstance().canShowResume = false
                }

                // Closing clears adShowing and is passed on through cbShow.
                override fun onAdClosed() {
                    log(AdState.AD_CLOSE)
                    adShowing = false
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                }
            })
            // Android refuses to add a view that already has a parent, so such an ad is dropped
            // through destroyAd and the show reported as failed.
            if (bigoView.parent != null) {
                destroyAd()
                log("startShow fail has parent")
                onShow.invoke(AdState.AD_SHOW_FAIL, null)
                return
            }

            // The view is placed only when a container is given; otherwise the caller receives it
            // through onShow. Earlier children are removed so the container holds one banner.
            showParams.performAdView?.let { parent ->
                bigoView.layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                parent.removeAllViews()
                parent.addView(bigoView)
            }
            onShow.invoke(AdState.AD_SHOW, bigoView)
        } else {
            onShow.invoke(AdState.AD_SHOW_FAIL, null)
        }
    }

    /**
     * The index moves forward before the request, so a retry from onError picks the next id. With
     * 3 ids, failures at 0, 1 and 2 bring the index to 3, which equals the size, and AD_LOAD_FAIL
     * is reported.
     */
    private fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            // adLoadTime is the start point for the load duration logged in both callbacks.
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++
            log("tryLoad - $currentId")
            adLoading = true
            // These values are sent with the request as a JSON string.
            val mediationExtras = JSONObject().apply {
                putOpt("mediationName", "admob")
                putOpt("mediationVersion", "23.4.0>")
                putOpt("adapterVersion", "5.1.0.0")
            }
            val bigoView = BigoAdView(context)
            val mAdRequest =
                BannerAdRequest.Builder()
                    .withSlotId(currentId)
                    .withAdSizes(getAdSize(context))
                    .build()
            bigoView.setAdLoadListener(object : AdLoadListener<BigoAdView> {
                override fun onAdLoaded(adView: BigoAdView) {
                    log(AdState.AD_LOAD_OK)
                    adLoading = false
                    adStack.add(adView)
                    cbLoad?.invoke(AdState.AD_LOAD_OK, adView)
                    LogEventServer.logAdLoad(AdFormat.BANNER.txt, "", AdPlatform.BIGO.txt,
                        placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt())
                }

                // Each failure logs the attempt and moves on to the next id until the list runs
                // out.
                override fun onError(error: AdError) {
                    log("${AdState.AD_LOAD_FAIL} -- ERROR:${error.message}")
                    LogEventServer.logAdLoad(AdFormat.BANNER.txt, "", AdPlatform.BIGO.txt,
                        placementAd.id, 0, (System.currentTimeMillis() - adLoadTime).toInt())
                    tryLoad(context)
                }
            })
            bigoView.loadAd(mAdRequest, mediationExtras.toString())
        } else {
            log("${AdState.AD_LOAD_FAIL} - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

    /**
     * cbLoad is replaced on every call, even when a load is already running, so only the latest
     * caller hears the result of the load in flight.
     */
    override fun load(context: Context, onLoad: (AdState, BigoAdView?) -> Unit) {
        log()
        cbLoad = onLoad
        when {
            // A placement with no ids, or one marked closed, fails at once with no request made.
            placementAd.adUnitId.isEmpty() || placementAd.adClose -> {
                onLoad.invoke(AdState.AD_LOAD_FAIL, null)
                return
            }

            // An ad waiting in the stack is returned at once without a new request.
            adStack.isNotEmpty() -> {
                onLoad.invoke(AdState.AD_LOAD_OK, adStack.first())
                return
            }

            // A second call during a load returns without calling onLoad, because the new callback
            // is already held in cbLoad.
            adLoading -> {
                log("adLoading")
                return
            }
        }
        // Each new load starts again from the first id in the list.
        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (AdState, BigoAdView?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_banner_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")
        // A repeated call while a show is pending returns without calling onShow.
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow
        adShowing = true
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow.invoke(AdState.AD_SHOW_FAIL, null)
            return
        }
        // Time of the last show for this placement, 0 when none was stored
        var lastShowTime = 0L
        try {
            val preferences: SharedPreferences? = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                lastShowTime = preferences.getLong("${placementAd.id}_show_time", 0L)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        // adDeltaTime is in seconds and 0 turns the check off. For example, with adDeltaTime 30
        // and the last show 12 s ago, 12 < 30 and the show fails.
        if ((System.currentTimeMillis() - lastShowTime) / 1000L < placementAd.adDeltaTime &&
            placementAd.adDeltaTime != 0
        ) {
            log("${AdState.AD_SHOW_FAIL} - not match deltaTime")
            adShowing = false
            onShow.invoke(AdState.AD_SHOW_FAIL, null)
            return
        }
        if (adStack.isNotEmpty()) {
            startShow(activity, showParams, onShow)
        } else {
            // isLoadNShow is checked before isForceShow; both load first and show only if the load
            // succeeds.
            if (placementAd.isLoadNShow) {
                load(activity) { adState, bigoView ->
                    handleShowLoadResult(this, activity, showParams, onShow, adState, bigoView)
                }
            } else {
                if (placementAd.isForceShow) {
                    load(activity) { adState, bigoView ->
                        handleForceShowLoadResult(this, activity, showParams, onShow, adState, bigoView)
                    }
                } else {
                    // With no stacked ad and neither flag set, the show fails without trying a
                    // load.
                    log(AdState.AD_SHOW_FAIL)
                    adShowing = false
                    onShow.invoke(AdState.AD_SHOW_FAIL, null)
                }
            }
        }
    }

    /**
     * The txt values are compared with placementAd.adType in getAdSize.
     */
    enum class BannerType(val txt: String) {
        NORMAL("normal"),
        LARGE("large"),
        MEDIUM("medium"),
        LEADERBOARD("leaderboard"),
        ADAPTIVE("adaptive"),
        COLLAPSIBLE("collapsible")
    }
}
