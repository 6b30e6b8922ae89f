/*
 * Loads and shows Bigo native ads for one placement. load() resets a waterfall index, then
 * tryLoad() requests the placement's slot ids one after another until one succeeds; the ad is
 * pushed onto adStack and reported through cbLoad. show() checks the placement's closed flag and
 * its minimum interval between shows. It then shows a stacked ad through startShow(), or for
 * load-and-show and force-show placements it loads first. startShow() renders the newest stacked
 * ad into the caller's container or a full-screen dialog, and the interaction listener reports
 * clicks, impressions and closes through cbShow, with adShowing, adLoading, adStack and the stored
 * show time shared across these paths.
 */
package com.sdk.android_xcore.iaa.bigo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sdk.android_xcore.R
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.ui.NativeFullDialogFragment
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.utils.PreferenceHelper
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest
import sg.bigo.ads.api.NativeAdView

class NativeBigo(placement: AdPlacement = AdPlacement()) : BaseAd<NativeAd>() {

    init {
        placementAd = placement
        try {
            // Splits the placement's unit id string into the ordered floor list that tryLoad()
            // walks; if splitting throws, the exception is printed and adListFloor keeps the value
            // it already had.
            adListFloor = splitListAdsId(placementAd.adUnitId).toMutableList()
            log("native adListFloor = ${adListFloor.size}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the last full-screen dialog created by startShowNativeFull(); it is replaced on each
     * full show and is not cleared in this class.
     */
    var ntFullFrm: NativeFullDialogFragment? = null

    @Suppress("unused", "enum_entry_name_case")
    enum class NativeType(val txt: String) {
        MEDIUM("medium"),
        SMALL("small"),
        BANNER("banner"),
        CUSTOM("custom"),
        SWIPE("swipe"),
        COLLAPSIBLE("collapsible"),
        FULLSCREEN("fullscreen"),
        FULL("full")
    }

    private fun getNativeView(activity: Activity): View {
        // Renders the newest loaded ad; callers must make sure adStack is not empty, since last()
        // throws on an empty list.
        val ad = adStack.last()
        val view: View

        when (placementAd.adType) {
            NativeType.MEDIUM.txt -> {
                view = populateNativeAdView(activity, ad, R.layout.layout_native).apply {
                    // Both branches inflate layout_native, which is also populateNativeAdView's
                    // default, and give the view full width, a height of 350.dp and FrameLayout
                    // layout params, so the container gets the same size for every type.
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350.dp)
                }
            }

            else -> {
                view = populateNativeAdView(activity, ad).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350.dp)
                }
            }
        }

        return view
    }

    @SuppressLint("InflateParams")
    private fun populateNativeAdView(activity: Activity, ad: NativeAd, layout: Int = R.layout.layout_native): View {
        // The view is inflated without a parent, so its layout params come from getNativeView();
        // if the given layout's root is not a NativeAdView, the Bigo layout is used instead, and
        // that cast is a plain as that throws on mismatch.
        var nativeAdView: NativeAdView? = LayoutInflater.from(activity).inflate(layout, null) as? NativeAdView

        if (nativeAdView == null)
            nativeAdView = LayoutInflater.from(activity).inflate(R.layout.layout_native_bigo, null) as NativeAdView

        val adTitle: String? = ad.title
        val adDesc: String? = ad.description
        val adCTA: String? = ad.callToAction
        val adWarning: String? = ad.warning
        val advertiser: String? = ad.advertiser

        val nativeTitle = nativeAdView.findViewById<TextView>(R.id.native_title)
        // A field is shown and filled only when the ad supplies it; a null field leaves its view
        // with the layout's own visibility and text.
        adTitle?.let {
            nativeTitle?.show()
            // Tags 2, 6, 7 and 8 go on the title, description, CTA and warning views; the
            // advertiser view gets no tag.
            nativeTitle?.tag = 2
            nativeTitle?.text = adTitle
        }

        val nativeDescription = nativeAdView.findViewById<TextView>(R.id.native_description)
        adDesc?.let {
            nativeDescription?.show()
            nativeDescription?.tag = 6
            nativeDescription?.text = adDesc
        }

        val nativeCTA = nativeAdView.findViewById<TextView>(R.id.native_cta)
        adCTA?.let {
            nativeCTA?.show()
            nativeCTA.tag = 7
            nativeCTA.text = adCTA
        }

        val nativeIcon = nativeAdView.findViewById<ImageView>(R.id.native_icon_view)
        val nativeMedia = nativeAdView.findViewById<MediaView>(R.id.native_media_view)
        val nativeOption = nativeAdView.findViewById<AdOptionsView>(R.id.native_option_view)

        val nativeWarning = nativeAdView.findViewById<TextView>(R.id.native_warning)
        adWarning?.let {
            nativeWarning?.show()
            nativeWarning.tag = 8
            nativeWarning.text = adWarning
        }

        val nativeTxtAdv = nativeAdView.findViewById<TextView>(R.id.native_advertiser)
        advertiser?.let {
            nativeTxtAdv?.show()
            nativeTxtAdv?.text = advertiser
        }

        // Registers the root, media, icon and options views with the ad, and title, description
        // and CTA as clickable views; findViewById yields null for any id the layout lacks.
        ad.registerViewForInteraction(
            nativeAdView, nativeMedia, nativeIcon, nativeOption,
            listOf(nativeTitle, nativeDescription, nativeCTA)
        )

        return nativeAdView
    }

    private fun startShow(activity: Activity, params: RequestAdParams, function: (AdState, NativeAd?) -> Unit) {
        // The show time is stamped before rendering, so the adDeltaTime check in show() counts
        // from this attempt even if no impression follows; onAdImpression stamps it again.
        PreferenceHelper.getInstance()
            .setValue("${placementAd.id}_show_time", System.currentTimeMillis())

        log("startShow type ${placementAd.adType}")
        // adShowing is cleared as soon as rendering starts, so a later show() call is not blocked
        // by the guard while this ad is on screen.
        adShowing = false

        if (adStack.isNotEmpty()) {
            val ad = adStack.last()

            if (placementAd.adType == NativeType.FULL.txt) {
                // The full-screen path does not call function; it reports only through cbShow when
                // the dialog completes, and the ad stays in adStack.
                startShowNativeFull(activity)
            } else {
                ad.setAdInteractionListener(object : AdInteractionListener {
                    override fun onAdClicked() {
                        log(AdState.AD_CLICK)
                        ADSManager.getInstance().canShowResume = false
                    }

                    override fun onAdClosed() {
                        log(AdState.AD_CLOSE)
                        adShowing = false
                        cbShow?.invoke(AdState.AD_CLOSE, null)
                    }

                    override fun onAdError(error: AdError) {
                        log(AdState.AD_SHOW_FAIL.toString())
                        // A show error logs the show with result 0 and resets adShowed; cbShow is
                        // not called.
                        adShowed = false

                        LogEventServer.logAdShow(
                            AdFormat.NATIVE.txt,
                            "",
                            AdPlatform.BIGO.txt, placementAd.id, 0
                        )
                    }

                    override fun onAdImpression() {
                        LogEventServer.logAdShow(
                            AdFormat.NATIVE.txt,
                            "",
                            AdPlatform.BIGO.txt, placementAd.id, 1
                        )

                        log(AdState.AD_IMPRESSION)
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_banner")
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")
                        PreferenceHelper.getInstance()
                            .setValue(
                                "${placementAd.id}_show_time",
                                System.currentTimeMillis()
                            )
                        cbShow?.invoke(AdState.AD_IMPRESSION, null)
                        // The shown ad leaves adStack only on impression, so until then show() and
                        // load() keep reusing it; with isReload a replacement load starts at once
                        // with an empty callback, which also replaces cbLoad.
                        adStack.remove(ad)

                        if (placementAd.isReload) {
                            load(activity) { _, _ -> }
                        }
                    }

                    override fun onAdOpened() {
                        log(AdState.AD_OPENED)
                    }
                })

                // The rendered view replaces any children of performAdView; when the params carry
                // no container, the view is still built and registered but is not attached.
                getNativeView(activity).also {
                    params.performAdView?.apply {
                        removeAllViews()
                        addView(it)
                    }
                }

                function.invoke(AdState.AD_SHOW, ad)
            }
        } else {
            log(AdState.AD_SHOW_FAIL)
            function.invoke(AdState.AD_SHOW_FAIL, null)
        }
    }

    private fun startShowNativeFull(activity: Activity) {
        (activity as? AppCompatActivity)?.let {
            val ad = adStack.last()
            ntFullFrm = NativeFullDialogFragment.newInstance(ad, onComplete = {
                cbShow?.invoke(AdState.AD_CLOSE, ad)
                ADSManager.getInstance().isFullShowing = false
            })
            ntFullFrm?.show(it.supportFragmentManager)
        }
    }

    private fun tryLoad(context: Context) {
        // adIdxFloor points at the next slot id; with three ids, each failure moves it from 0 to
        // 1, 2 and then 3, and the fourth call reaches the else branch.
        if (adIdxFloor < adListFloor.size) {
            // adLoadTime is the start of this request; the load logs send the elapsed
            // milliseconds.
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++

            log("tryLoad - $currentId")
            adLoading = true

            val request = NativeAdRequest.Builder()
                .withSlotId(currentId)
                .build()

            NativeAdLoader.Builder()
                .withAdLoadListener(object : AdLoadListener<NativeAd> {
                    override fun onAdLoaded(ad: NativeAd) {
                        log(AdState.AD_LOAD_OK)
                        adLoading = false
                        // A loaded ad is pushed onto adStack and reported through cbLoad, which is
                        // whatever callback the latest load() call stored.
                        adStack.add(ad)
                        cbLoad?.invoke(AdState.AD_LOAD_OK, ad)

                        LogEventServer.logAdLoad(
                            AdFormat.NATIVE.txt,
                            "",
                            AdPlatform.BIGO.txt, placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt()
                        )
                    }

                    override fun onError(error: AdError) {
                        log("${AdState.AD_LOAD_FAIL} -- ERROR:${error.message}")

                        LogEventServer.logAdLoad(
                            AdFormat.NATIVE.txt,
                            "",
                            AdPlatform.BIGO.txt, placementAd.id, 0, (System.currentTimeMillis() - adLoadTime).toInt()
                        )

                        // Each error moves straight on to the next slot id, with no delay between
                        // requests.
                        tryLoad(context)
                    }
                })
                .build()
                .loadAd(request)
        } else {
            log(AdState.AD_LOAD_FAIL.toString() + " - end of listFloor - ${adListFloor.size}")
            adLoading = false

            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

    override fun load(context: Context, onLoad: (AdState, NativeAd?) -> Unit) {
        log()
        // cbLoad is replaced even when the call returns early below, so a load already in flight
        // reports to this newest callback.
        cbLoad = onLoad

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            onLoad(AdState.AD_LOAD_FAIL, null)
            return
        }

        // A cached ad is returned at once without a network request.
        if (adStack.isNotEmpty()) {
            onLoad(AdState.AD_LOAD_OK, adStack.last())
            return
        }

        // While a request is in flight, this call does not start another one; onLoad runs later
        // through cbLoad.
        if (adLoading) {
            log("adLoading")
            return
        }

        // Each fresh load restarts the waterfall from the first slot id.
        adIdxFloor = 0
        tryLoad(context)
    }

    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (AdState, NativeAd?) -> Unit
    ) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_native_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")
        // This guard stops overlapping show calls; a blocked call gets no callback at all.
        if (adShowing) {
            log("adShowing")
            return
        }
        // The interaction listener reports through cbShow, so the latest show() call that gets
        // past the guard receives close and impression events.
        cbShow = onShow

        adShowing = true

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }

        // Time of the last show of this placement, 0 when never stored
        var nativeShowTime = 0L
        try {
            PreferenceHelper.getInstance().preferences?.let {
                nativeShowTime = it.getLong("${placementAd.id}_show_time", 0L)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }

        log("nativeShowTime $nativeShowTime")
        log("placementAd.adDeltaTime ${placementAd.adDeltaTime}")

        // The interval check applies only when adDeltaTime is non-zero; with adDeltaTime 30 and a
        // last show 12000 ms ago, 12 < 30 and the show fails, while a missing stored time gives
        // the full epoch value and passes.
        if (((System.currentTimeMillis() - nativeShowTime) / 1000) < placementAd.adDeltaTime && placementAd.adDeltaTime != 0) {
            log(AdState.AD_SHOW_FAIL)
            adShowing = false
            onShow(AdState.AD_SHOW_FAIL, null)
            return
        }

        if (adStack.isNotEmpty()) {
            startShow(activity, showParams, onShow)
        } else {
            when {
                // Both load-first modes act the same here: load, then show on success, or release
                // the guard and fail.
                placementAd.isLoadNShow -> load(activity) { state, _ ->
                    if (state == AdState.AD_LOAD_OK) {
                        startShow(activity, showParams, onShow)
                    } else {
                        log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        onShow(AdState.AD_SHOW_FAIL, null)
                    }
                }
                placementAd.isForceShow -> load(activity) { state, _ ->
                    if (state == AdState.AD_LOAD_OK) {
                        startShow(activity, showParams, onShow)
                    } else {
                        log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        onShow(AdState.AD_SHOW_FAIL, null)
                    }
                }
                else -> {
                    // With no cached ad and no load-first mode, the show fails at once.
                    log(AdState.AD_SHOW_FAIL)
                    adShowing = false
                    onShow(AdState.AD_SHOW_FAIL, null)
                }
            }
        }
    }
}
