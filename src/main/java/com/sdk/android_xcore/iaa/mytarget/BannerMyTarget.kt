/*
 * Loads and shows myTarget banner views for one placement, trying each slot id from the
 * placement's ad unit list in turn until one fills. load hands back a cached view from adStack
 * when there is one; otherwise it stores the callback in cbLoad and starts tryLoad. The listener
 * in tryLoad either pushes the filled view onto adStack or moves on to the next id. show checks
 * the closed flag and the minimum gap since the last stored show time, then attaches a cached view
 * through startShow or, when the placement allows it, loads first and shows on success. The
 * adLoading and adShowing flags stop overlapping calls from starting a second request or a second
 * show.
 */
package com.sdk.android_xcore.iaa.mytarget

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.utils.PreferenceHelper

class BannerMyTarget(placement: AdPlacement = AdPlacement()) : BaseAd<MyTargetView>() {

    /**
     * getAdSize matches these txt values against placementAd.adType, and any other adType string
     * gets the 320x50 size.
     */
    enum class BannerType(val txt: String) {
        NORMAL("normal"),
        LARGE("large"),
        MEDIUM("medium"),
        ADAPTIVE("adaptive"),
    }

    init {
        placementAd = placement
        try {
            // The ids are kept in their given order, and tryLoad walks them in that order. If
            // splitting throws, the exception is printed and adListFloor is not assigned here.
            adListFloor = splitListAdsId(placementAd.adUnitId).toList()
            log("banner adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For "adaptive" the size follows the screen width and the current orientation, but only when
     * context is an Activity. A plain Context falls back to 320x50, as does an unrecognised type
     * such as "banner".
     */
    private fun getAdSize(context: Context): MyTargetView.AdSize {
        return when (placementAd.adType) {
            BannerType.NORMAL.txt -> {
                MyTargetView.AdSize.ADSIZE_320x50
            }
            BannerType.LARGE.txt -> {
                MyTargetView.AdSize.ADSIZE_728x90
            }
            BannerType.MEDIUM.txt -> {
                MyTargetView.AdSize.ADSIZE_300x250
            }
            BannerType.ADAPTIVE.txt -> {
                val activity = context as? Activity
                if (activity != null) {
                    MyTargetView.AdSize.getAdSizeForCurrentOrientation(activity.getScreenWidthDp(), activity)
                } else {
                    MyTargetView.AdSize.ADSIZE_320x50
                }
            }
            else -> {
                MyTargetView.AdSize.ADSIZE_320x50
            }
        }
    }

    /**
     * Attaches the newest cached view (the last one in adStack) and reports AD_SHOW with it.
     * Saving the show time here starts the adDeltaTime gap that show checks. The view stays in
     * adStack and leaves it only in the listener's onShow.
     */
    private fun startShow(params: RequestAdParams, onShow: (adState: AdState, any: MyTargetView?) -> Unit) {
        log("startShow - " + placementAd.adType)
        adShowing = false
        // Save time
        PreferenceHelper.instance.setValue("${placementAd.id}_show_time", System.currentTimeMillis())

        if (adStack.isNotEmpty()) {
            val adObject = adStack.last()
            adObject.let {
                // A view that already has a parent cannot be added to another container, so
                // destroyAd runs and AD_SHOW_FAIL is reported instead.
                if (it.parent != null) {
                    destroyAd()
                    log("startShow fail has parent")
                    onShow.let { itOnShow ->
                        itOnShow(AdState.AD_SHOW_FAIL, null)
                    }
                    return
                }
                val containerView = params.performAdView
                // With no container the view is attached nowhere, yet AD_SHOW is still reported
                // with it.
                if (containerView != null) {
                    it.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    containerView.removeAllViews()
                    containerView.addView(it)
                }

                onShow.let { itOnShow ->
                    itOnShow(AdState.AD_SHOW, it)
                }
            }
        } else {
            onShow.let { itOnShow ->
                itOnShow(AdState.AD_SHOW_FAIL, null)
            }
        }
    }

    /**
     * An empty unit id or a closed placement fails at once. A cached view is returned without a
     * new request; otherwise the floor index restarts at 0, so the waterfall begins again with the
     * first id.
     */
    public override fun load(context: Context, onLoad: (adState: AdState, any: MyTargetView?) -> Unit) {
        log()

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            onLoad.let { it(AdState.AD_LOAD_FAIL, null) }
        } else {
            if (adStack.isNotEmpty()) {
                val adObject = adStack.last()
                adObject.let {
                    onLoad.let { itOnLoad ->
                        itOnLoad(AdState.AD_LOAD_OK, it)
                    }
                }
            } else {
                // Only the latest callback is kept, so a second load during a request replaces the
                // earlier onLoad, and the earlier caller gets no result.
                cbLoad = onLoad
                // While a request is in flight, no new request starts; this onLoad receives the
                // result of the pending one.
                if (adLoading) {
                    log("adLoading")
                } else {
                    adIdxFloor = 0
                    tryLoad(context)
                }
            }
        }
    }

    /**
     * Requests the slot at adIdxFloor, advancing the index before loading so that onNoAd can call
     * tryLoad again for the next id. Example: with ids [A, B], A gets no fill and the retry
     * requests B at index 1. If B also fails, index 2 equals the size and cbLoad gets
     * AD_LOAD_FAIL.
     */
    internal fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            adLoadTime = System.currentTimeMillis()

            currentId = adListFloor[adIdxFloor]
            adIdxFloor++
            log("tryLoad - " + currentId)

            adLoading = true
            // A new view is built for each attempt, and its listener captures context for retries
            // and reloads.
            val bannerView = MyTargetView(context)
            bannerView.adSize = getAdSize(context)
            // toInt throws for an id that is not numeric.
            bannerView.setSlotId(currentId.toInt())
            bannerView.listener = object : MyTargetView.MyTargetViewListener {
                override fun onLoad(bannerAd: MyTargetView) {
                    // timeResponse is the time in milliseconds since adLoadTime was set for this
                    // attempt, for example 1250 for a fill after 1.25 s.
                    LogEventServer.logAdLoad(
                        adFormat = AdFormat.BANNER.txt,
                        mediationSource = "",
                        adNetwork = AdPlatform.MY_TARGET.txt,
                        placementId = placementAd.id,
                        isSuccess = 1,
                        timeResponse = (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    log(AdState.AD_LOAD_OK)
                    adLoading = false

                    // The filled view is pushed onto adStack so that later load and show calls
                    // reuse it instead of requesting again.
                    adStack.add(bannerAd)
                    cbLoad?.let { it(AdState.AD_LOAD_OK, bannerAd) }
                }

                override fun onNoAd(bannerViewError: IAdLoadingError, bannerView: MyTargetView) {
                    LogEventServer.logAdLoad(
                        adFormat = AdFormat.BANNER.txt,
                        mediationSource = "",
                        adNetwork = AdPlatform.MY_TARGET.txt,
                        placementId = placementAd.id,
                        isSuccess = 0,
                        timeResponse = (System.currentTimeMillis() - adLoadTime).toInt()
                    )
                    log(AdState.AD_LOAD_FAIL.toString() + " -- ERROR:" + bannerViewError.message)
                    // adLoading stays true across the retry, so load calls made in the meantime
                    // only replace cbLoad.
                    tryLoad(context)
                }

                // Runs on impression. Recording the time again makes adDeltaTime count from the
                // real impression, and removing the view from adStack keeps it from being handed
                // out again.
                override fun onShow(bannerAd: MyTargetView) {
                    LogEventServer.logAdShow(
                        adFormat = AdFormat.BANNER.txt,
                        mediationSource = "",
                        adNetwork = AdPlatform.MY_TARGET.txt,
                        placementId = placementAd.id,
                        isSuccess = 1,
                    )
                    log(AdState.AD_IMPRESSION)
                    FirebaseAnalyticManager.instance.logEvent("show_ads_banner")
                    FirebaseAnalyticManager.instance.logEvent("show_ads_total")
                    // Save time
                    PreferenceHelper.instance.setValue("${placementAd.id}_show_time", System.currentTimeMillis())
                    cbShow?.let { it(AdState.AD_IMPRESSION, null) }

                    adStack.remove(bannerView)

                    // With isReload, a fresh load refills adStack for the next show. Its empty
                    // callback ignores the result and also replaces cbLoad.
                    if (placementAd.isReload) {
                        load(context) { _, _ -> }
                    }
                }

                override fun onClick(bannerAd: MyTargetView) {
                    log(AdState.AD_CLICK)
                    // Clicks go only to the show callback, never to cbLoad.
                    cbShow?.let { it(AdState.AD_CLICK, null) }
                }
            }

            bannerView.load()
        } else {
            log(AdState.AD_LOAD_FAIL.toString() + " - end of listFloor - " + adListFloor.size)
            // All ids are used up, so the flag is cleared and a later load can restart from index
            // 0.
            adLoading = false
            // Fallback
            cbLoad?.let { it(AdState.AD_LOAD_FAIL, null) }
        }
    }

    public override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (adState: AdState, any: MyTargetView?) -> Unit,
    ) {
        log()
        FirebaseAnalyticManager.instance.logEvent("show_ads_banner_call")
        FirebaseAnalyticManager.instance.logEvent("show_ads_total_call")

        // A repeated call returns without invoking its onShow until a failure path or startShow
        // clears adShowing.
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow

        adShowing = true

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)
            adShowing = false
            onShow.let { it(adState, null) }
            return
        }

        // Rejects the show if fewer than adDeltaTime seconds have passed since the stored show
        // time, and adDeltaTime 0 turns the check off. Example: adDeltaTime 30 with the last show
        // 12 s ago gives 12 < 30, so AD_SHOW_FAIL. With no stored time the default 0 makes the gap
        // very large, so the first show passes.
        if ((System.currentTimeMillis() - PreferenceHelper.instance.getValue(
                "${placementAd.id}_show_time", 0L
            ))
            / 1000 < placementAd.adDeltaTime && placementAd.adDeltaTime != 0
        ) {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)
            adShowing = false
            onShow.let { it(adState, null) }
            return
        }

        if (adStack.isNotEmpty()) {
            startShow(showParams, onShow)
        } else {
            // isLoadNShow and isForceShow take the same path: load, then show on success, or
            // otherwise clear adShowing and report AD_SHOW_FAIL.
            if (placementAd.isLoadNShow) {
                load(activity) { adState, _ ->
                    if (adState == AdState.AD_LOAD_OK) {
                        startShow(showParams, onShow)
                    } else {
                        val nextAdState = AdState.AD_SHOW_FAIL
                        log(nextAdState)
                        adShowing = false
                        onShow.let { it(nextAdState, null) }
                    }
                }
            } else if (placementAd.isForceShow) {
                load(activity) { adState, _ ->
                    if (adState == AdState.AD_LOAD_OK) {
                        startShow(showParams, onShow)
                    } else {
                        val nextAdState = AdState.AD_SHOW_FAIL
                        log(nextAdState)
                        adShowing = false
                        onShow.let { it(nextAdState, null) }
                    }
                }
            } else {
                // With neither flag set and no cached view, nothing is loaded and the show fails.
                val adState = AdState.AD_SHOW_FAIL
                log(adState)
                adShowing = false
                onShow.let { it(adState, null) }
                return
            }
        }
    }
}
