/*
 * Loads AdMob native ads for one placement and shows them in one of several layouts, chosen by the
 * placement's adType string. Loading walks the placement's ad unit ids in order, moves to the next
 * id after each failure, and pushes every delivered NativeAd onto adStack, reporting through
 * cbLoad. show and showNativeCustom check that the placement is open, that enough time has passed
 * since the last show, and that adStack holds an ad. They then place an inflated NativeAdView in
 * the caller's container, hand it back, or open it in a dialog or fragment. Results reach the
 * caller stored in cbShow, so listener events go to the latest show caller, while the shared flags
 * adShowing, adLoading and adAwaitShow keep show and load calls from overlapping.
 */
package com.sdk.android_xcore.iaa.admob

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.sdk.android_xcore.R
import com.sdk.android_xcore.common.getAdsShowTime
import com.sdk.android_xcore.common.getFullShowTime
import com.sdk.android_xcore.common.setAdsShowTime
import com.sdk.android_xcore.common.setFullShowTime
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.ui.NativeFullDialogFragment
import com.sdk.android_xcore.iaa.ui.NativeResumeDialogFragment
import com.sdk.android_xcore.iaa.utils.ADSRevenue
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdPlatform
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.AdsRevenueType
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.ui.DialogNativeAd
import com.sdk.android_xcore.utils.PreferenceHelper
import com.sdk.android_xcore.utils.setViewSize

import kotlin.jvm.internal.Ref

/**
 * The init block copies the placement into placementAd and builds adListFloor from its adUnitId,
 * so every instance gets its own id list at construction.
 */
class NativeAdMob(placement: AdPlacement = AdPlacement()) : BaseAd<NativeAd>() {
    /**
     * Held so onAdClicked can mark the open full-screen fragment as clicked; each
     * startShowNativeFull call that builds a fragment replaces it.
     */
    var ntFullFrm: NativeFullDialogFragment? = null
    /**
     * Held for the same click marking; startShowNativeResume replaces it on each resume show.
     */
    var ntResumeFrm: NativeResumeDialogFragment? = null

    init {
        placementAd = placement
        try {
            // splitListAdsId turns the adUnitId string into the ordered id list that tryLoad
            // walks; if it throws, the stack trace is printed and adListFloor keeps the value
            // BaseAd gave it.
            adListFloor = placementAd.adUnitId.splitListAdsId().toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the view for the newest ad, adStack.last(), so the stack must be non-empty or last()
     * throws NoSuchElementException. The when picks a layout and height from placementAd.adType.
     * SWIPE, FULL, FULLSCREEN and FULL_SPLASH go through populateNativeAdViewFull, the listed
     * other types through populateNativeAdView, and an unrecognised type uses the default layout
     * at 350.dp.
     */
    private fun getNativeView(activity: Activity): NativeAdView {
        val nativeAd = adStack.last()
        return when (placementAd.adType) {
            NativeType.DEFAULT.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        350.dp
                    )
                }
            }

            NativeType.MEDIUM.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_medium).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
            }

            NativeType.BORDERLESS.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_borderless).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        350.dp
                    )
                }
            }

            NativeType.SMALL.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_small).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
            }

            NativeType.BANNER.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_banner).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
            }

            NativeType.COLLAPSIBLE.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_collapse).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            (0.4 * activity.getScreenHeightDp()).toInt().dp
                        )
                }
            }

            NativeType.DIALOG.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_dialog).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            (0.6 * activity.getScreenHeightDp()).toInt().dp
                        )
                }
            }

            NativeType.BUTTON_TOP.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_button_top).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.BUTTON_BOTTOM.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_button_bottom)
                    .apply {
                        layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                    }
            }

            NativeType.ITEM.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_item).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.CUSTOM_1.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_custom_1).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.CUSTOM_2.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_custom_2).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.CUSTOM_3.txt -> {
                populateNativeAdView(activity, nativeAd, R.layout.layout_native_custom_3).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.SWIPE.txt -> {
                populateNativeAdViewFull(activity, nativeAd, R.layout.layout_native_swipe).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
            }

            NativeType.FULL.txt -> {
                populateNativeAdViewFull(activity, nativeAd, R.layout.layout_native_full).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }
            NativeType.FULLSCREEN.txt -> {
                populateNativeAdViewFull(activity, nativeAd, R.layout.layout_native_fullscreen).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            NativeType.FULL_SPLASH.txt -> {
                // FULL_SPLASH inflates the same layout as FULL. Unlike FULL, show() times it with
                // the regular ads show time rather than the full show time.
                populateNativeAdViewFull(activity, nativeAd, R.layout.layout_native_full).apply {
                    layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                }
            }

            else -> {
                // The default layoutRes argument, layout_native, applies here.
                populateNativeAdView(activity, nativeAd).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        350.dp
                    )
                }
            }
        }
    }

    /**
     * Video starts muted for every type. The four full-screen types ask AdMob for portrait media
     * and every other type asks for landscape, so the choice depends only on adType at load time,
     * not at show time.
     */
    private fun initNativeAdOptions(): NativeAdOptions {
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions)
        if (placementAd.adType == NativeType.FULL.txt ||
            placementAd.adType == NativeType.FULL_SPLASH.txt ||
            placementAd.adType == NativeType.FULLSCREEN.txt ||
            placementAd.adType == NativeType.SWIPE.txt
        ) {
            adOptions.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
        } else {
            adOptions.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
        }
        return adOptions.build()
    }

    @SuppressLint("InflateParams")
    private fun populateNativeAdView(
        activity: Activity,
        nativeAd: NativeAd,
        layoutRes: Int = R.layout.layout_native
    ): NativeAdView {
        // When the inflated root is not a NativeAdView, the as? cast yields null and layout_native
        // is inflated instead. Inflating with a null parent leaves the view without layout params
        // until getNativeView assigns them.
        val adView = LayoutInflater.from(activity)
            .inflate(layoutRes, null) as? NativeAdView
            ?: (LayoutInflater.from(activity)
                .inflate(R.layout.layout_native, null) as NativeAdView)

        adView.apply {
            val headline = nativeAd.headline
            val body = nativeAd.body
            val callToAction = nativeAd.callToAction
            val icon = nativeAd.icon
            val mediaContent = nativeAd.mediaContent

            // An asset is made visible, filled and registered with the NativeAdView only when the
            // ad supplies it; a layout without the matching id is skipped through ?. and an absent
            // asset leaves the view in the visibility the layout declares.
            val headlineView = findViewById<TextView>(R.id.headline)
            if (headline != null) {
                headlineView?.show()
                headlineView?.text = headline
                this.headlineView = headlineView
            }

            val bodyView = findViewById<TextView>(R.id.body)
            if (body != null) {
                bodyView?.show()
                bodyView?.text = body
                this.bodyView = bodyView
            }

            val ctaView = findViewById<TextView>(R.id.cta)
            if (callToAction != null) {
                ctaView?.show()
                ctaView?.text = callToAction
                // Registering the view as callToActionView lets the SDK treat taps on it as ad
                // clicks.
                this.callToActionView = ctaView
            }
            val iconView = findViewById<ImageView>(R.id.icon)
            if (icon != null) {
                iconView?.show()
                iconView?.setImageDrawable(icon.drawable)
                this.iconView = iconView
            }
            val mediaView = findViewById<MediaView>(R.id.media_view)
            if (mediaContent != null) {
                mediaView?.show()
                this.mediaView = mediaView
            }
            // Only layouts that declare btn_collapse have this button. Tapping it sends AD_CLOSE
            // with no ad to the current cbShow and hides the ad view with GONE. The ad is neither
            // removed from its parent nor destroyed.
            val btnCollapse = findViewById<Button>(R.id.btn_collapse)
            if (btnCollapse != null) {
                // Collapse button size from preferences, 18 by default
                var size = 18f
                try {
                    val preferences = PreferenceHelper.getInstance().preferences
                    if (preferences != null) {
                        size = preferences.getFloat("NT_COLLAPSE_BTN_SIZE", 18f)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: ${e.message}")
                }
                // The float size is truncated for both width and height, so 18.7 becomes 18. If
                // PreferenceHelper throws, the error is logged and 18 is used.
                setViewSize(btnCollapse, size.toInt(), size.toInt())
                btnCollapse.setSingleClick {
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                    adView.visibility = View.GONE
                }
            }

            // IS_CONFIG_UI_NATIVE, false when missing or unreadable, switches the view to the
            // library's default background, CTA drawable and text colours, overriding what the
            // layout declares.
            var isConfigUiNative = false
            try {
                val preferences = PreferenceHelper.getInstance().preferences
                if (preferences != null) {
                    isConfigUiNative = preferences.getBoolean("IS_CONFIG_UI_NATIVE", false)
                }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }

            if (isConfigUiNative) {
                try {
                    // This lookup has its own try, so a failure while fetching the background is
                    // logged and the CTA and text styling below still run.
                    val backgroundView = findViewById<ViewGroup>(R.id.backgroundView)
                    backgroundView?.background =
                        ContextCompat.getDrawable(activity, R.drawable.bg_native_ads_default)
                } catch (ex: Exception) {
                    log("Error: $ex")
                }
                ctaView?.background =
                    ContextCompat.getDrawable(activity, R.drawable.bg_call_to_action_ad_default)
                headlineView?.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.headline_default
                    )
                )
                bodyView?.setTextColor(ContextCompat.getColor(activity, R.color.body_default))
            }
            // setNativeAd runs last, because AdMob registers the asset views already assigned on
            // the NativeAdView when the ad is attached, and it tracks clicks and impressions
            // through them.
            setNativeAd(nativeAd)
        }
        return adView
    }

    /**
     * Binds assets the same way as populateNativeAdView and is used for SWIPE, FULL, FULLSCREEN
     * and FULL_SPLASH. It defaults to the full layout and still falls back to layout_native when
     * the root is not a NativeAdView. Under IS_CONFIG_UI_NATIVE it restyles only the CTA
     * background, leaving background and text colours as the layout sets them.
     */
    @SuppressLint("InflateParams")
    private fun populateNativeAdViewFull(
        activity: Activity,
        nativeAd: NativeAd,
        layoutRes: Int = R.layout.layout_native_full
    ): NativeAdView {
        val adView = LayoutInflater.from(activity)
            .inflate(layoutRes, null) as? NativeAdView
            ?: (LayoutInflater.from(activity)
                .inflate(R.layout.layout_native, null) as NativeAdView)

        adView.apply {
            val headline = nativeAd.headline
            val body = nativeAd.body
            val callToAction = nativeAd.callToAction
            val icon = nativeAd.icon
            val mediaContent = nativeAd.mediaContent

            val headlineView = findViewById<TextView>(R.id.headline)
            if (headline != null) {
                headlineView?.show()
                headlineView?.text = headline
                this.headlineView = headlineView
            }

            val bodyView = findViewById<TextView>(R.id.body)
            if (body != null) {
                bodyView?.show()
                bodyView?.text = body
                this.bodyView = bodyView
            }

            val ctaView = findViewById<TextView>(R.id.cta)
            if (callToAction != null) {
                ctaView?.show()
                ctaView?.text = callToAction
                this.callToActionView = ctaView
            }
            val iconView = findViewById<ImageView>(R.id.icon)
            if (icon != null) {
                iconView?.show()
                iconView?.setImageDrawable(icon.drawable)
                this.iconView = iconView
            }
            val mediaView = findViewById<MediaView>(R.id.media_view)
            if (mediaContent != null) {
                mediaView?.show()
                this.mediaView = mediaView
            }
            // The collapse handling matches the other populate method: AD_CLOSE goes to cbShow and
            // the view is hidden, with the size read from NT_COLLAPSE_BTN_SIZE.
            val btnCollapse = findViewById<Button>(R.id.btn_collapse)
            if (btnCollapse != null) {
                // Collapse button size from preferences, 18 by default
                var size = 18f
                try {
                    val preferences = PreferenceHelper.getInstance().preferences
                    if (preferences != null) {
                        size = preferences.getFloat("NT_COLLAPSE_BTN_SIZE", 18f)
                    }
                } catch (e: Exception) {
                    Log.e("PreferenceHelper", "Error: ${e.message}")
                }
                setViewSize(btnCollapse, size.toInt(), size.toInt())
                btnCollapse.setSingleClick {
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                    adView.visibility = View.GONE
                }
            }

            var isConfigUiNative = false
            try {
                val preferences = PreferenceHelper.getInstance().preferences
                if (preferences != null) {
                    isConfigUiNative = preferences.getBoolean("IS_CONFIG_UI_NATIVE", false)
                }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: ${e.message}")
            }

            if (isConfigUiNative) {
                ctaView?.background =
                    ContextCompat.getDrawable(activity, R.drawable.bg_call_to_action_ad_default)
            }
            // As above, the asset views must all be assigned before this call for AdMob to use
            // them.
            setNativeAd(nativeAd)
        }
        return adView
    }

    /**
     * Draws the drawable stretched over a new ARGB_8888 bitmap sized by getScreenWidthDp and
     * getScreenHeightDp. For example, 400 by 800 allocates 400 * 800 * 4 = 1,280,000 bytes. Both
     * values must be positive or Bitmap.createBitmap throws IllegalArgumentException.
     */
    private fun scaleDrawableToScreen(activity: Activity, drawable: Drawable): Bitmap {
        val screenWidth = activity.getScreenWidthDp()
        val screenHeight = activity.getScreenHeightDp()

        // Create a bitmap with the desired screen size
        val bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Set bounds and draw the drawable
        drawable.setBounds(0, 0, screenWidth, screenHeight)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Shows the newest ad according to adType and reports through onShow, while the dialog and
     * fragment helpers report through cbShow, which show() set to the same callback. It stamps the
     * ads show time even if the show then fails, and clears adShowing on entry so a later show
     * call is not blocked. For the FULL path without a container, and for DIALOG and RESUME,
     * onShow receives AD_SHOW after the helper returns, regardless of what the helper sent through
     * cbShow.
     */
    @SuppressLint("InflateParams")
    private fun startShow(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (adState: AdState, data: NativeAd?) -> Unit
    ) {
        var adState = AdState.AD_SHOW_FAIL
        setAdsShowTime(placementAd, System.currentTimeMillis())
        log("startShow type " + placementAd.adType)
        adShowing = false
        if (adStack.isNotEmpty()) {
            logEvent("start_show_ads_total")
            logEvent("start_show_ads_native")
            val nativeAd = adStack.last()
            adState = AdState.AD_SHOW
            log(adState)
            when (placementAd.adType) {
                NativeType.FULL.txt, NativeType.FULL_SPLASH.txt -> {
                    val performAdView = showParams.performAdView
                    if (performAdView != null) {
                        // Only an attached container receives the view. Otherwise onShow gets
                        // AD_SHOW_FAIL with no ad and the method returns before the final AD_SHOW.
                        if (performAdView.isAttachedToWindow) {
                            val adView = getNativeView(activity)
                            // removeAllViews clears any earlier ad, so the container holds one ad
                            // view at a time.
                            performAdView.removeAllViews()
                            performAdView.addView(adView)
                        } else {
                            adState = AdState.AD_SHOW_FAIL
                            log("$adState - no isAttachedToWindow")
                            log(adState)
                            onShow(adState, null)
                            return
                        }
                    } else {
                        // FULL and FULL_SPLASH without a container fall back to the full-screen
                        // fragment.
                        startShowNativeFull(activity)
                    }
                }

                NativeType.DIALOG.txt -> {
                    startShowNativeDialog(activity)
                }

                NativeType.RESUME.txt -> {
                    startShowNativeResume(activity)
                }

                else -> {
                    val nativeView = getNativeView(activity)
                    val performAdView = showParams.performAdView
                    if (performAdView != null) {
                        performAdView.removeAllViews()
                        performAdView.addView(nativeView)
                    } else {
                        // Embedded types have no fallback, so a missing performAdView ends the
                        // show with AD_SHOW_FAIL.
                        adState = AdState.AD_SHOW_FAIL
                        log("$adState - no performView")
                        onShow(adState, null)
                        return
                    }
                }
            }

            onShow(adState, nativeAd)
        } else {
            adState = AdState.AD_SHOW_FAIL
            log(adState)
            onShow(adState, null)
        }
    }

    /**
     * Runs from the forNativeAd callback when show() parked a request (adAwaitShow) while a load
     * was running. It uses the stored adShowParams and adAwaitActivity, reports to cbShow, and
     * checks adStack.firstOrNull() for presence, while getNativeView renders adStack.last().
     * adAwaitActivity is cleared only after an attached container is handled. A detached container
     * clears adAwaitShow, and a missing container or activity is only logged, with no callback.
     */
    @SuppressLint("InflateParams")
    private fun startShowAdAwaited() {
        var adState = AdState.AD_SHOW_FAIL
        setAdsShowTime(placementAd, System.currentTimeMillis())
        log("startShow type " + placementAd.adType)
        adShowing = false
        val nativeAd = adStack.firstOrNull()
        if (nativeAd != null) {
            logEvent("start_show_ads_total")
            logEvent("start_show_ads_native")
            adState = AdState.AD_SHOW
            log("$adState - by await")
            adShowParams.performAdView?.let { performAdView ->
                if (performAdView.isAttachedToWindow) {
                    adAwaitActivity?.let { awaitActivity ->
                        log("$adState - await show $cbShow")
                        val adView = getNativeView(awaitActivity)
                        performAdView.removeAllViews()
                        performAdView.addView(adView)
                        cbShow?.invoke(adState, nativeAd)
                    } ?: run {
                        startShowAdAwaitedNoActivity()
                    }
                    adAwaitActivity = null
                } else {
                    adState = AdState.AD_SHOW_FAIL
                    log("$adState - await but no isAttachedToWindow")
                    adAwaitShow = false
                }
            } ?: run {
                startShowAdAwaitedNoView()
            }
        }
    }

    private fun startShowAdAwaitedNoActivity() {
        log("${AdState.AD_SHOW_FAIL} - await but no adAwaitActivity")
    }

    private fun startShowAdAwaitedNoView() {
        log("${AdState.AD_SHOW_FAIL} - await but no performAdView")
    }

    /**
     * Refuses to show while ADSManager reports a full-screen ad showing, and clears adShowing so
     * later calls are not blocked. Otherwise it wraps the newest ad's view in DialogNativeAd and
     * reports AD_SHOW right after show(). Closing the dialog restamps the ads show time, so the
     * adDeltaTime interval counts from the close, and sends AD_CLOSE with no ad.
     */
    private fun startShowNativeDialog(activity: Activity) {
        if (ADSManager.getInstance().isFullShowing) {
            val adState = AdState.AD_SHOW_FAIL
            log("$adState - isFullShowing")
            adShowing = false
            cbShow?.invoke(adState, null)
            return
        }

        if (adStack.isNotEmpty()) {
            val nativeAd = adStack.last()
            val adView = getNativeView(activity)
            DialogNativeAd.Builder(activity)
                .setNativeAd(adView)
                .setOnClose {
                    setAdsShowTime(placementAd, System.currentTimeMillis())
                    cbShow?.invoke(AdState.AD_CLOSE, null)
                }
                .build().show()
            cbShow?.invoke(AdState.AD_SHOW, nativeAd)
        } else {
            val adState = AdState.AD_SHOW_FAIL
            log(adState)
            cbShow?.invoke(adState, null)
        }
    }

    /**
     * Applies the same full-screen guard as the dialog path. The full show time is stamped before
     * opening and again on close, so FULL's interval in show() counts from the close.
     * isFullShowing stays true while the fragment is up and is cleared only in its close lambda.
     * When the activity is not an AppCompatActivity, which supportFragmentManager requires,
     * nothing is shown and no callback runs.
     */
    private fun startShowNativeFull(activity: Activity) {
        if (ADSManager.getInstance().isFullShowing) {
            val adState = AdState.AD_SHOW_FAIL
            log("$adState - isFullShowing")
            adShowing = false
            cbShow?.invoke(adState, null)
            return
        }
        setFullShowTime(placementAd, System.currentTimeMillis())
        val appCompatActivity = if (activity is AppCompatActivity) activity else null
        appCompatActivity?.let { act ->
            ADSManager.getInstance().isFullShowing = true
            if (adStack.isNotEmpty()) {
                val nativeAd = adStack.last()

                val adView = getNativeView(activity)
                // The close lambda passes nativeAd along with AD_CLOSE, unlike the dialog path,
                // which passes null.
                ntFullFrm = NativeFullDialogFragment.newInstance(adView, placementAd) {
                    setFullShowTime(placementAd, System.currentTimeMillis())
                    cbShow?.invoke(AdState.AD_CLOSE, nativeAd)
                    ADSManager.getInstance().isFullShowing = false
                }
                ntFullFrm?.show(act.supportFragmentManager)
            } else {
                val adState = AdState.AD_SHOW_FAIL
                log(adState)
                cbShow?.invoke(adState, null)
            }
        }
    }

    /**
     * Works like startShowNativeFull, but hands the NativeAd itself to NativeResumeDialogFragment,
     * which receives no view from getNativeView, so none of the layouts above apply to RESUME. The
     * full show time is stamped only on close, not before showing, and an activity that is not an
     * AppCompatActivity is only logged.
     */
    private fun startShowNativeResume(activity: Activity) {
        if (ADSManager.getInstance().isFullShowing) {
            val adState = AdState.AD_SHOW_FAIL
            log("$adState - isFullShowing")
            adShowing = false
            cbShow?.invoke(adState, null)
            return
        }
        val appCompatActivity = if (activity is AppCompatActivity) activity else null
        appCompatActivity.let { act ->
            if (act != null) {
                ADSManager.getInstance().isFullShowing = true

                if (adStack.isNotEmpty()) {
                    val nativeAd = adStack.last()
                    val fragment = NativeResumeDialogFragment.newInstance(nativeAd) {
                        setFullShowTime(placementAd, System.currentTimeMillis())
                        cbShow?.invoke(AdState.AD_CLOSE, nativeAd)
                        ADSManager.getInstance().isFullShowing = false
                    }
                    ntResumeFrm = fragment
                    fragment?.show(act.supportFragmentManager)
                } else {
                    val adState = AdState.AD_SHOW_FAIL
                    log(adState)
                    cbShow?.invoke(adState, null)
                }
            } else {
                log("activity is null")
            }
        }
    }

    /**
     * Loads from the next id in adListFloor, advancing adIdxFloor before the request so that the
     * recursive call in onAdFailedToLoad moves to the following id. With three ids, indexes 0, 1
     * and 2 are tried in turn after failures. The fourth call sees adIdxFloor == size and reports
     * AD_LOAD_FAIL through cbLoad. adLoading stays true from the first request until a success or
     * the end of the list. load resets the index to 0 before each new cascade.
     */
    fun tryLoad(context: Context) {
        val ctx = context
        if (adIdxFloor < adListFloor.size) {
            adLoadTime = System.currentTimeMillis()
            currentId = adListFloor[adIdxFloor]
            adIdxFloor++
            log("tryLoad - $currentId")
            logEvent("start_load_ads_total")
            logEvent("start_load_ads_native")
            adLoading = true
            // The listener is built before any ad exists, so this holder carries the loaded ad to
            // the failure and impression callbacks, which read its adapter name.
            val ntObj = Ref.ObjectRef<NativeAd>()
            val adLoader = AdLoader.Builder(ctx, currentId)
                .forNativeAd { nativeAd ->
                    val adLoadSpentTime = (System.currentTimeMillis() - adLoadTime).toInt()
                    // load_time is the milliseconds since the adLoadTime set in this tryLoad call,
                    // so it covers only the id that succeeded, not the earlier ids that failed.
                    logEvent(
                        "load_ads_total",
                        mapOf("ad_load_status" to "success", "load_time" to adLoadSpentTime.toString())
                    )
                    logEvent(
                        "load_ads_native",
                        mapOf("ad_load_status" to "success", "load_time" to adLoadSpentTime.toString())
                    )
                    // With loadAds this callback can run once per returned ad, so adStack can grow
                    // by several ads and cbLoad fires for each one.
                    adLoading = false
                    adStack.add(nativeAd)
                    ntObj.element = nativeAd
                    cbLoad?.invoke(AdState.AD_LOAD_OK, nativeAd)
                    log("${AdState.AD_LOAD_OK} - ad load time: $adLoadSpentTime - adStack: ${adStack.size}")

                    // The same load duration and status 1 go both to LogEventServer, with the
                    // placement id, and to the unqualified logAdLoad.
                    val adName = nativeAd.responseInfo?.mediationAdapterClassName.orEmpty()
                    LogEventServer.logAdLoad(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt,
                        placementAd.id, 1, (System.currentTimeMillis() - adLoadTime).toInt())
                    logAdLoad(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt,
                        (System.currentTimeMillis() - adLoadTime).toInt(), status = 1)

                    // Each paid event reports the value in micros, its currency and its precision.
                    // It reads currentId when the event fires, so a later tryLoad can change the
                    // id reported.
                    nativeAd.setOnPaidEventListener { adValue ->
                        ADSRevenue.getInstance().logAdmob(
                            AdsRevenueType.NATIVE,
                            nativeAd.responseInfo,
                            currentId,
                            adValue.precisionType,
                            adValue.currencyCode,
                            adValue.valueMicros
                        )
                    }

                    // A show parked while this load was running is completed here. adAwaitShow is
                    // cleared afterwards so the parked request runs only once even when more ads
                    // arrive.
                    if (adAwaitShow) {
                        startShowAdAwaited()
                        adAwaitShow = false
                    }
                }
                .withAdListener(object : AdListener() {
                    // Both fragment fields are marked clicked if set, whichever path opened the
                    // ad. Resume ads are then switched off in ADSManager, and AD_CLICK goes to the
                    // current cbShow with no ad.
                    override fun onAdClicked() {
                        log(AdState.AD_CLICK)
                        ntFullFrm?.isClicked = true
                        ntResumeFrm?.isClicked = true
                        ADSManager.getInstance().setCanShowResume(false)
                        cbShow?.invoke(AdState.AD_CLICK, null)
                    }

                    // FULL and COLLAPSIBLE skip this event; FULL reports its close from the
                    // fragment's close lambda. For other types it clears adShowing so a later show
                    // can proceed.
                    override fun onAdClosed() {
                        if (placementAd.adType != NativeType.FULL.txt &&
                            placementAd.adType != NativeType.COLLAPSIBLE.txt
                        ) {
                            log(AdState.AD_CLOSE)
                            cbShow?.invoke(AdState.AD_CLOSE, null)
                            adShowing = false
                        }

                    }

                    // Moves on to the next floor id before logging this failure. When the list
                    // runs out, that nested call reports AD_LOAD_FAIL once through cbLoad, so
                    // callers see one failure for the whole cascade rather than one per id.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        val adLoadSpentTime = (System.currentTimeMillis() - adLoadTime).toInt()
                        log("${AdState.AD_LOAD_FAIL} - ad load time: $adLoadSpentTime - ERROR:${adError.message}")
                        logEvent("load_ads_total", mapOf("ad_load_status" to "failed"))
                        logEvent("load_ads_native", mapOf("ad_load_status" to "failed"))
                        tryLoad(context)

                        val adName = ntObj.element?.responseInfo?.mediationAdapterClassName.orEmpty()
                        LogEventServer.logAdLoad(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt,
                            placementAd.id, 0, adLoadSpentTime)
                        logAdLoad(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt, adLoadSpentTime, adError.message, 0)
                    }

                    // The impression ends this ad's use. After logging and AD_IMPRESSION,
                    // destroyAd runs, and with isReload a new load starts whose no-op callback
                    // also replaces cbLoad.
                    override fun onAdImpression() {
                        val adName = ntObj.element?.responseInfo?.mediationAdapterClassName.orEmpty()
                        LogEventServer.logAdShow(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt, placementAd.id, 1)
                        logAdShow(AdFormat.NATIVE.txt, adName, AdPlatform.ADMOB.txt, 1)

                        log(AdState.AD_IMPRESSION)
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_native")
                        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total")
                        cbShow?.invoke(AdState.AD_IMPRESSION, null)
                        destroyAd()
                        if (placementAd.isReload) load(ctx) { _, _ -> }
                    }
                })
                .withNativeAdOptions(initNativeAdOptions())
                .build()

            // An adMaxNumber of 0 requests a single ad with loadAd. Any other value goes to
            // loadAds, which asks for several ads in one request.
            if (placementAd.adMaxNumber != 0) {
                adLoader.loadAds(AdRequest.Builder().build(), placementAd.adMaxNumber)
            } else {
                adLoader.loadAd(AdRequest.Builder().build())
            }
        } else {
            // Reached when every floor id has been tried, or when the list was empty from the
            // start.
            log("${AdState.AD_LOAD_FAIL} - end of listFloor - ${adListFloor.size}")
            adLoading = false
            cbLoad?.invoke(AdState.AD_LOAD_FAIL, null)
        }
    }

    /**
     * Stores onLoad in cbLoad, so the latest caller receives every later asynchronous result. The
     * checks run in order: a closed placement or one with no ad unit id fails at once; a cached ad
     * answers AD_LOAD_OK at once with the newest ad and makes no request; a load already running
     * returns without calling onLoad, and the running cascade answers through the new cbLoad. Only
     * after these checks is the floor index reset and a fresh cascade started.
     */
    override fun load(
        context: Context,
        onLoad: (adState: AdState, data: NativeAd?) -> Unit
    ) {
        log("load call")
        logEvent("load_ads_total_call")
        logEvent("load_ads_native_call")
        cbLoad = onLoad

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val adloadState = AdState.AD_LOAD_FAIL
            log("$adloadState - placementAd.adUnitId is empty ${placementAd.adUnitId.isEmpty()} - adClose: ${placementAd.adClose}")
            onLoad(adloadState, null)
            return
        }

        if (adStack.isNotEmpty()) {
            val adloadState = AdState.AD_LOAD_OK
            log("$adloadState - adStack not empty - ${adStack.size}")
            onLoad(adloadState, adStack.last())
            return
        }

        if (adLoading) {
            log("adLoading")
            return
        }

        adIdxFloor = 0
        tryLoad(context)
    }

    /**
     * The entry point for embedded and full-screen shows. A call made while adShowing is set
     * returns without calling onShow. Otherwise cbShow is replaced so that listener events reach
     * this caller, and every failure path below clears adShowing before reporting so the next call
     * can retry.
     */
    override fun show(
        activity: Activity,
        showParams: RequestAdParams,
        onShow: (adState: AdState, data: NativeAd?) -> Unit
    ) {
        log("show call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_native_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")
        // Any show parked by an earlier call is dropped here, so at most one call waits for a
        // load.
        adAwaitShow = false
        if (adShowing) {
            log("adShowing")
            return
        }
        cbShow = onShow
        adShowing = true

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            val showAdState = AdState.AD_SHOW_FAIL
            log(showAdState)
            adShowing = false
            onShow(showAdState, null)
            return
        }

        // FULL is timed with the full show time, which its fragment stamps on open and on close;
        // every other type uses the ads show time.
        val adsShowTime = if (placementAd.adType != NativeType.FULL.txt) {
            getAdsShowTime(placementAd)
        } else {
            getFullShowTime(placementAd)
        }

        // adDeltaTime is in seconds and 0 turns the check off. With adDeltaTime 30 and the last
        // show 12,500 ms ago, integer division gives 12, and 12 < 30 fails the show; at 30,000 ms
        // it gives 30 and the show passes.
        if ((System.currentTimeMillis() - adsShowTime) / 1000 < placementAd.adDeltaTime &&
            placementAd.adDeltaTime != 0
        ) {
            val showAdState = AdState.AD_SHOW_FAIL
            log(
                "$showAdState - ad not match delta time ${(System.currentTimeMillis() - adsShowTime) / 1000} / ${placementAd.adDeltaTime}"
            )
            adShowing = false
            onShow(showAdState, null)
            return
        }

        // The stamp happens before the ad's availability is known, so a failure below still starts
        // a new interval; startShow stamps it again.
        if (placementAd.adType != NativeType.FULL.txt) {
            setAdsShowTime(placementAd, System.currentTimeMillis())
        }

        if (adStack.isNotEmpty()) {
            startShow(activity, showParams, onShow)
        } else {
            // With isLoadNShow, an empty stack starts a load and its result decides the show. If a
            // load is already running, load() returns without calling this lambda, but the lambda
            // has become cbLoad and receives the running cascade's result.
            if (placementAd.isLoadNShow) {
                load(activity) { adState, _ ->
                    if (adState == AdState.AD_LOAD_OK) {
                        startShow(activity, showParams, onShow)
                    } else {
                        val failState = AdState.AD_SHOW_FAIL
                        log(failState)
                        adShowing = false
                        onShow(failState, null)
                    }
                }
            } else {
                // Without isLoadNShow the caller gets AD_SHOW_FAIL at once. isForceShow then
                // starts a background load, and because that load can set adLoading first,
                // isAwaitShow can park this request on it. The parked ad is later shown through
                // cbShow, even though onShow was already told the show failed.
                val showAdState = AdState.AD_SHOW_FAIL
                log("$showAdState - adStack empty")
                adShowing = false
                onShow(showAdState, null)

                if (placementAd.isForceShow) {
                    log("force show load call")
                    load(activity) { _, _ -> }
                }

                if (placementAd.isAwaitShow && adLoading) {
                    log("ad await show")
                    adAwaitShow = true
                    adShowParams = showParams
                    adAwaitActivity = activity
                }
            }
        }

    }

    /**
     * Hands the built NativeAdView to the caller instead of placing it, and reports only through
     * onShow. cbShow stays as the last show() call left it, so listener events go there. There is
     * no adShowing guard, the ads show time is used even for FULL, and that time is stamped both
     * before and after the view is handed over.
     */
    fun showNativeCustom(activity: Activity, onShow: (NativeAdView?) -> Unit) {
        log()
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_native_call")
        FirebaseAnalyticManager.getInstance().logEvent("show_ads_total_call")

        if (placementAd.adUnitId.isEmpty() || placementAd.adClose) {
            log(AdState.AD_SHOW_FAIL)
            onShow(null)
            return
        }

        val adsShowTime = getAdsShowTime(placementAd)

        if ((System.currentTimeMillis() - adsShowTime) / 1000 < placementAd.adDeltaTime &&
            placementAd.adDeltaTime != 0
        ) {
            log("${AdState.AD_SHOW_FAIL} - ad not match delta time")
            adShowing = false
            onShow(null)
            return
        }

        setAdsShowTime(placementAd, System.currentTimeMillis())

        if (adStack.isNotEmpty()) {
            val adView = getNativeView(activity)
            log("start show $adView")
            onShow(adView)
            setAdsShowTime(placementAd, System.currentTimeMillis())
        } else {
            if (placementAd.isLoadNShow) {
                // This lambda becomes cbLoad and receives the cascade's result; a final failure
                // gives onShow null.
                load(activity) { adState, _ ->
                    if (adState == AdState.AD_LOAD_OK) {
                        onShow(getNativeView(activity))
                        setAdsShowTime(placementAd, System.currentTimeMillis())
                    } else {
                        log(AdState.AD_SHOW_FAIL)
                        adShowing = false
                        onShow(null)
                    }
                }
            } else {
                log("${AdState.AD_SHOW_FAIL} - adStack empty")
                onShow(null)
                if (placementAd.isForceShow) {
                    log("force show load call")
                    load(activity) { _, _ -> }
                }
            }
        }

    }

    /**
     * The txt values are the strings compared with placementAd.adType. RESUME has no layout branch
     * in getNativeView, which would render it with the default layout, and startShow routes it to
     * startShowNativeResume instead.
     */
    enum class NativeType(val txt: String) {
        DEFAULT("normal"),
        MEDIUM("medium"),
        SWIPE("swipe"),
        FULL("full"),
        FULLSCREEN("fullscreen"),
        FULL_SPLASH("full_splash"),
        SMALL("small"),
        BANNER("banner"),
        COLLAPSIBLE("collapsible"),
        BORDERLESS("borderless"),
        DIALOG("dialog"),
        RESUME("resume"),
        BUTTON_TOP("button_top"),
        BUTTON_BOTTOM("button_bottom"),
        ITEM("item"),
        CUSTOM_1("custom_1"),
        CUSTOM_2("custom_2"),
        CUSTOM_3("custom_3")
    }
}
