/*
 * Loads and shows Bigo interstitial ads for one placement, trying a list of slot ids in order
 * until one loads. load() resets the index into that list and calls tryLoad, which moves to the
 * next id after each error; loaded ads are kept in adStack. show() checks several gates (another
 * full-screen ad showing, an empty or closed placement, the minimum gap since the last show stored
 * in preferences), arms a timeout, and then either shows a stacked ad or loads one first.
 * startShow attaches the interaction listener and displays the ad. The isTimeout and
 * isHaveAdsState flags keep the timeout and the real ad events from both reporting to the show
 * callback.
 */
package com.sdk.android_xcore.iaa.bigo

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.ui.LoadingShowAds
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.AdState.AD_CLICK
import com.sdk.android_xcore.iaa.utils.AdState.AD_CLOSE
import com.sdk.android_xcore.iaa.utils.AdState.AD_IMPRESSION
import com.sdk.android_xcore.iaa.utils.AdState.AD_LOAD_FAIL
import com.sdk.android_xcore.iaa.utils.AdState.AD_LOAD_OK
import com.sdk.android_xcore.iaa.utils.AdState.AD_SHOW
import com.sdk.android_xcore.iaa.utils.AdState.AD_SHOW_FAIL
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.utils.PreferenceHelper

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

/**
 * The slot-id list is built from the placement's adUnitId, and its flags decide how show()
 * behaves.
 */
class InterstitialBigo(placement: AdPlacement = AdPlacement()) : BaseAd<InterstitialAd>() {

    /**
     * Set once a show outcome or impression has been reported, so the pending timeout runnable
     * skips its own AD_SHOW_FAIL.
     */
    var isHaveAdsState = false
    /**
     * Set by the timeout runnable; it makes startShow abandon a late show and silences the
     * load-failure paths inside show().
     */
    private var isTimeout = false

    /**
     * The handler is bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    private val timeoutHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    init {
        placementAd = placement

        // If parsing throws, the exception is only printed and adListFloor keeps the value BaseAd
        // gives it.
        try {
            adListFloor = splitListAdsId(placementAd.adUnitId).toList()
            log("inter adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call uses the id at adIdxFloor, and onError calls tryLoad again for the next id. With
     * three ids where the first two fail, the server gets two load events with 0, then one with 1
     * and a single AD_LOAD_OK. Once the index reaches the list size, AD_LOAD_FAIL is reported.
     */
    private fun tryLoad(context: Context) {
        if (adIdxFloor < adListFloor.size) {
            // Marks the start of this attempt, so each logged load duration covers only one slot
            // id.
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++
            log("tryLoad - $currentId")
            // Stays true across the whole chain of ids until a success or the end of the list, so
            // any load() call in between returns without a callback.
            adLoading = true
            val request = InterstitialAdRequest.Builder()
                .withSlotId(currentId)
                .build()
            InterstitialAdLoader.Builder()
                .withAdLoadListener(object : AdLoadListener<InterstitialAd> {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        log(AD_LOAD_OK)
                        adLoading = false
                        // The ad is pushed before the callback, so a callback that calls startShow
                        // finds it at adStack.first().
                        adStack.add(ad)
                        cbLoad?.invoke(AD_LOAD_OK, ad)
                        LogEventServer.logAdLoad(
                            AdFormat.INTERSTITIAL.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            1,
                            (System.currentTimeMillis() - adLoadTime).toInt()
                        )
                    }

                    override fun onError(adError: AdError) {
                        log("$AD_LOAD_FAIL -- ERROR:${adError.message}")
                        LogEventServer.logAdLoad(
                            AdFormat.INTERSTITIAL.txt,
                            "",
                            AdPlatform.BIGO.txt,
                            placementAd.id,
                            0,
                            (System.currentTimeMillis() - adLoadTime).toInt()
                        )
                        tryLoad(context)
                    }
                })
                .build()
                .loadAd(request)
        } else {
            log("$AD_LOAD_FAIL - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(AD_LOAD_FAIL, null)
        }
    }

    override fun load(context: Context, onLoad: (AdState, InterstitialAd?) -> Unit) {
        log()
        // The callback is replaced before the adLoading check, so a second call during a load
        // makes the running chain report to the newest caller.
        cbLoad = onLoad
        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AD_LOAD_FAIL)
            cbLoad?.invoke(AD_LOAD_FAIL, null)
            return
        }

        // A cached ad is returned without any new request.
        if (adStack.isNotEmpty()) {
            log(AD_LOAD_OK)
            cbLoad?.invoke(AD_LOAD_OK, adStack.first())
            return
        }

        if (adLoading) {
            log("adLoading")
            return
        }

        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(
        activity: Activity, showParams: RequestAdParams, onShow: (AdState, InterstitialAd?) -> Unit
    ) {
        log()

        // These call events are logged before any gate, even when the show is then rejected.
        val analytics = FirebaseAnalyticManager.getInstance()
        analytics.logEvent("show_ads_full_call")
        analytics.logEvent("show_ads_total_call")

        // A call made while another show is in progress returns without invoking onShow.
        if (adShowing) {
            log("adShowing")
            return
        }

        // Cancels any timeout left from a previous show before a new one is armed.
        timeoutHandler.removeCallbacksAndMessages(null)
        cbShow = onShow

        // The flag is set before the gates, and each gate clears it again before reporting
        // failure.
        adShowing = true
        if (ADSManager.getInstance().isFullShowing) {
            log("$AD_SHOW_FAIL - isFullShowing")
            adShowing = false
            onShow.invoke(AD_SHOW_FAIL, null)
            return
        }

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log("$AD_SHOW_FAIL - ad empty")
            adShowing = false
            onShow.invoke(AD_SHOW_FAIL, null)
            return
        }

        var lastShowTime = 0L
        try {
            val preferences = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                lastShowTime = preferences.getLong("ads_inter_show_time", 0L)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: " + e.message)
        }

        // adDeltaTime is in seconds, and 0 turns the gate off. For example, with adDeltaTime 30
        // and a last show 12,500 ms ago, 12 < 30 fails. With no stored time, lastShowTime is 0 and
        // the gate passes.
        val diff = System.currentTimeMillis() - lastShowTime
        if (diff / 1000 < placementAd.adDeltaTime && placementAd.adDeltaTime != 0) {
            log("$AD_SHOW_FAIL not match deltaTime $diff/${placementAd.adDeltaTime}")
            adShowing = false
            onShow.invoke(AD_SHOW_FAIL, null)
            return
        }

        isTimeout = false
        isHaveAdsState = false

        // adAwaitTime is in seconds: 5 gives 5000 ms, and 0 falls back to 8000 ms.
        val adTimeOut =
            if (placementAd.adAwaitTime != 0) placementAd.adAwaitTime * 1000L else 8000L
        // On expiry the runnable always clears adShowing and dismisses the loading screen, but
        // reports failure only if no state has been reported yet.
        timeoutHandler.postDelayed({
            isTimeout = true
            adShowing = false
            LoadingShowAds.dismiss()
            if (isHaveAdsState) {
                isTimeout = false
                return@postDelayed
            }
            log("$AD_SHOW_FAIL - timeout")
            onShow.invoke(AD_SHOW_FAIL, null)
        }, adTimeOut)

        if (placementAd.isAwaitShow) {
            LoadingShowAds.show(activity)
        }

        // isLoadNShow and isForceShow run the same load-then-show path; only the fallback when
        // neither is set differs.
        if (adStack.isNotEmpty()) {
            startShow(activity)
        } else {
            // load by listFloor
            if (placementAd.isLoadNShow) {
                load(activity) { state, _ ->
                    if (state == AD_LOAD_OK) {
                        startShow(activity)
                    } else {
                        log(AD_SHOW_FAIL.toString())
                        adShowing = false
                        LoadingShowAds.dismiss()
                        // Marks the outcome as reported, so the timeout stays silent; a timeout
                        // that has already fired suppresses this failure instead.
                        isHaveAdsState = true
                        if (!isTimeout) onShow.invoke(AD_SHOW_FAIL, null)
                    }
                }
            } else if (placementAd.isForceShow) {
                load(activity) { state, _ ->
                    if (state == AD_LOAD_OK) {
                        startShow(activity)
                    } else {
                        log(AD_SHOW_FAIL.toString())
                        adShowing = false
                        LoadingShowAds.dismiss()
                        isHaveAdsState = true
                        if (!isTimeout) onShow.invoke(AD_SHOW_FAIL, null)
                    }
                }
            } else {
                // With no cached ad and no load flag, this fails at once, and the DOUBLE type
                // reports AD_IMPRESSION with a null ad instead of AD_SHOW_FAIL.
                log(AD_SHOW_FAIL.toString())
                adShowing = false
                LoadingShowAds.dismiss()
                isHaveAdsState = true
                if (placementAd.adType == InterType.DOUBLE.txt) {
                    cbShow?.invoke(AD_IMPRESSION, null)
                } else {
                    cbShow?.invoke(AD_SHOW_FAIL, null)
                }
            }
        }
    }

    /**
     * This is reached only when adStack is non-empty: from show() directly, or after a successful
     * load.
     */
    private fun startShow(activity: Activity) {
        log("startShow - ${placementAd.adType}")
        adShowing = false

        // The show time is stored at the attempt and again on close, so the delta gate counts from
        // the later of the two.
        PreferenceHelper.getInstance().setValue("ads_inter_show_time", System.currentTimeMillis())

        // The timeout has already reported AD_SHOW_FAIL to onShow, so nothing more is reported
        // here. The ad stays in adStack for a later show.
        if (isTimeout) {
            log(AD_SHOW_FAIL.toString())
            isTimeout = false
            ADSManager.getInstance().isFullShowing = false
            return
        }

        // The oldest stacked ad is shown and stays in the stack until it closes or errors.
        val ad = adStack.first()
        ad.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdImpression() {
                LogEventServer.logAdShow(
                    AdFormat.INTERSTITIAL.txt,
                    "",
                    AdPlatform.BIGO.txt,
                    placementAd.id,
                    1
                )
                log(AD_IMPRESSION)
                val analytics = FirebaseAnalyticManager.getInstance()
                analytics.logEvent("show_ads_full")
                analytics.logEvent("show_ads_total")
                LoadingShowAds.dismiss()
                adShowed = true
                // Marks the impression as reported, so the still-armed timeout will not report a
                // failure.
                isHaveAdsState = true
                cbShow?.invoke(AD_IMPRESSION, ad)
            }

            override fun onAdClicked() {
                log(AD_CLICK)
                cbShow?.invoke(AD_CLICK, ad)
                // After a click, ADSManager's canShowResume is set to false.
                ADSManager.getInstance().canShowResume = false
            }

            override fun onAdOpened() {
                log(AD_SHOW)
                // The manager-wide flag makes later show() calls on any placement fail until
                // onAdClosed or onAdError clears it.
                ADSManager.getInstance().isFullShowing = true
                cbShow?.invoke(AD_SHOW, ad)
            }

            override fun onAdClosed() {
                log(AD_CLOSE)

                ADSManager.getInstance().isFullShowing = false
                adShowed = false
                isHaveAdsState = true

                PreferenceHelper.getInstance().setValue("ads_inter_show_time", System.currentTimeMillis())
                cbShow?.invoke(AD_CLOSE, ad)
                // The ad is removed only after the close is reported. The reload passes a no-op
                // callback, which replaces cbLoad.
                adStack.remove(ad)
                if (placementAd.isReload) {
                    load(activity) { _, _ -> }
                }
            }

            override fun onAdError(adError: AdError) {
                LogEventServer.logAdShow(
                    AdFormat.INTERSTITIAL.txt,
                    "",
                    AdPlatform.BIGO.txt,
                    placementAd.id,
                    0
                )
                log(AD_SHOW_FAIL.toString())
                LoadingShowAds.dismiss()
                ADSManager.getInstance().isFullShowing = false
                adShowed = false
                isHaveAdsState = true
                adStack.remove(ad)
                // Same DOUBLE mapping as above. The ad is removed from adStack on error.
                if (placementAd.adType == InterType.DOUBLE.txt) {
                    cbShow?.invoke(AD_IMPRESSION, null)
                } else {
                    cbShow?.invoke(AD_SHOW_FAIL, null)
                }
            }
        })

        ad.show(activity)
    }

    /**
     * Only DOUBLE is compared here; it turns show failures into AD_IMPRESSION.
     */
    enum class InterType(val txt: String) {
        NORMAL("normal"), DOUBLE("double")
    }
}
