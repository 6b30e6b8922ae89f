package com.sdk.android_xcore.iaa

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.utils.AdState

/**
 * One placement on one network. A subclass loads ads of type T into adStack, trying the unit ids
 * of adListFloor in order (the floors), and shows them; it reports every step to cbLoad/cbShow.
 * The show/load forms without T are the ones ADSManager's waterfall uses.
 */
abstract class BaseAd<T> {
    var placementAd: AdPlacement = AdPlacement()

    /** Loaded ads not shown yet. */
    val adStack: MutableList<T> = mutableListOf()
    var adListFloor: List<String> = emptyList()
    var adIdxFloor = 0
    var currentId = ""
    var adLoadTime = 0L
    var adLoading = false
    var adShowing = false
    var adShowed = false

    /** A show asked for while its ad was still loading: shown into adShowParams once loaded. */
    var adAwaitShow = false
    var adShowParams: RequestAdParams = RequestAdParams()
    var adAwaitActivity: Activity? = null

    var cbLoad: ((AdState, T?) -> Unit)? = null
    var cbShow: ((AdState, T?) -> Unit)? = null

    abstract fun load(context: Context, onLoad: (AdState, T?) -> Unit)

    abstract fun show(activity: Activity, showParams: RequestAdParams, onShow: (AdState, T?) -> Unit)

    /** Loads and answers only whether an ad is ready. */
    fun load(context: Context, onLoad: (Boolean) -> Unit) {
        load(context) { state: AdState, _: T? ->
            when (state) {
                AdState.AD_LOAD_OK -> onLoad(true)
                AdState.AD_LOAD_FAIL -> onLoad(false)
                else -> Unit
            }
        }
    }

    /** Shows into frAds (banner and native) or full screen, reporting states only. */
    fun show(activity: Activity, frAds: FrameLayout? = null, callback: (AdState) -> Unit) {
        show(activity, RequestAdParams(frAds)) { state: AdState, _: T? -> callback(state) }
    }

    @JvmName("showWithAd")
    fun show(activity: Activity, frAds: FrameLayout? = null, callback: (AdState, T?) -> Unit) {
        show(activity, RequestAdParams(frAds), callback)
    }

    /** Drops the loaded ads: a shown ad is never shown twice, and the next load fetches anew. */
    open fun destroyAd() {
        adStack.clear()
    }

    /** adUnitId may list several unit ids separated by commas: "id1, id2" gives [id1, id2]. */
    fun splitListAdsId(adUnitIds: String): List<String> =
        adUnitIds.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    @JvmName("splitListAdsIdOf")
    fun String.splitListAdsId(): List<String> = splitListAdsId(this)

    /** The screen width in dp, as the adaptive banner sizes take it. */
    fun Context.getScreenWidthDp(): Int =
        (resources.displayMetrics.widthPixels / resources.displayMetrics.density).toInt()

    /** The screen height in dp. */
    fun Context.getScreenHeightDp(): Int =
        (resources.displayMetrics.heightPixels / resources.displayMetrics.density).toInt()

    /** dp to pixels on this device. */
    val Int.dp: Int
        get() = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

    fun log(message: Any? = "") {
        Log.d("ADS", "${javaClass.simpleName} ${placementAd.id} $message")
    }

    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        val data = HashMap<String, Any>()
        params.forEach { (key, value) -> if (value != null) data[key] = value }
        FirebaseAnalyticManager.getInstance().logEvent(name, data)
    }

    /** Analytics of one load attempt; status 1 = loaded, 0 = failed (errorCode says why). */
    fun logAdLoad(
        format: String,
        mediationSource: String,
        adNetwork: String,
        timeResponse: Int,
        errorCode: String? = null,
        status: Int,
    ) {
        logEvent(
            "ad_load",
            mapOf(
                "ad_format" to format,
                "ad_source" to mediationSource,
                "ad_network" to adNetwork,
                "time_response" to timeResponse,
                "error_code" to errorCode,
                "status" to status,
            )
        )
    }

    /** Analytics of one show; isSuccess 1 = shown, 0 = failed. */
    fun logAdShow(adFormat: String, mediationSource: String, adNetwork: String, isSuccess: Int) {
        logEvent(
            "ad_show",
            mapOf(
                "ad_format" to adFormat,
                "ad_source" to mediationSource,
                "ad_network" to adNetwork,
                "status" to isSuccess,
            )
        )
    }
}
