/*
 * Runs an app-wide ad layer that turns a JSON placement config into per-network, per-format ad
 * entries in AdDispatcher, then loads and shows them on request. stepShows, read from the
 * ADS_STEP_SHOW preference, sets which ad networks start up and the order a load or show tries
 * them in, one network at a time, stopping at the first success. For some AdMob placements whose
 * own ad stack is empty, an already loaded ad of the same format from another placement is used in
 * its place. removeAds, set by the config, a purchase or a build flag, makes every show or load
 * call report straight away without touching a network. handleFullAds wraps the interstitial show
 * with a minimum gap between shows, optional loading screens and a single continuation callback.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.my.target.common.MyTargetConfig
import com.my.target.common.MyTargetManager
import com.sdk.android_xcore.common.getFullShowTime
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.admob.RewardAdmob
import com.sdk.android_xcore.iaa.bigo.InterstitialBigo
import com.sdk.android_xcore.iaa.ui.LoadingShowAdsDuplicate
import com.sdk.android_xcore.iaa.utils.ADSUtils
import com.sdk.android_xcore.iaa.utils.ADSUtils as CommonUtils2
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.iaa.utils.AdFormat
import com.sdk.android_xcore.iaa.utils.AdNetwork
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.has
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared mutable state lives on the single lazily created instance, so every caller sees the same
 * stepShows, removeAds and screen fields; none of them are synchronized, and the show and load
 * paths read them from the main dispatcher.
 */
class ADSManager {
    /**
     * Waterfall order of network ids, matched against AdNetwork constants. initConfig replaces the
     * default with the parsed ADS_STEP_SHOW value. An empty list makes every show or load report
     * failure at once.
     */
    internal var stepShows: List<Int> = listOf(15)
    private val mTag = "ADSManager"
    var isSkipFullDeltaTime: Boolean = false
    var isFullShowing: Boolean = false
    /**
     * The setter gets another JVM name because setCanShowResume below would otherwise clash with
     * the property setter's JVM signature.
     */
    @set:JvmName("canShowResumeValue")
    var canShowResume: Boolean = false
    /**
     * Same JVM renaming as canShowResume, so setScreenName below can exist beside the property
     * setter.
     */
    @set:JvmName("screenNameValue")
    var screenName: String = ""
    /**
     * When true, the show and load entry points return at once. Space ads report AD_SHOW_FAIL,
     * full and reward ads report AD_CLOSE, loads report false and native requests get null.
     */
    var removeAds: Boolean = false

    companion object {
        /**
         * The getter is renamed so that the explicit getInstance below can keep the usual Java
         * name without a signature clash.
         */
        @get:JvmName("instanceValue")
        val instance by lazy { createInstance() }

        /**
         * Exposes the same lazy singleton to Java callers as a static method.
         */
        @JvmStatic
        fun getInstance(): ADSManager = instance

        /**
         * Builds a fresh ADSManager that is not the shared instance; its fields start at their
         * defaults.
         */
        fun createInstance(): ADSManager = ADSManager()
    }

    fun setCanShowResume(canShow: Boolean) {
        canShowResume = canShow
    }

    fun setScreenName(name: String) {
        screenName = name
    }

    /**
     * Must run before any load or show, because it sets stepShows and fills AdDispatcher; without
     * it the default single-entry waterfall and an empty dispatcher are used.
     */
    fun initConfig(context: Context){
        // Default used when preferences are missing or reading them throws; it goes through the
        // same split as a stored value.
        var adsStepShow = "15"
        try {
            PreferenceHelper.getInstance().preferences?.let {
                adsStepShow = it.getString("ADS_STEP_SHOW", "15") as String
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        // Parsed before the coroutine below starts, so each SDK start-up and every later waterfall
        // see the same list.
        stepShows = ADSUtils.splitListStepShow(adsStepShow)
        // launch only dispatches the block, so parseConfigAd below is not held back by SDK
        // start-up. Each network in stepShows starts in list order, and each start then moves onto
        // the IO dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            stepShows.forEach {
                initializeAdSDK(context, it)
            }
        }
        // Fills AdDispatcher from the saved or bundled config; the show and load paths look
        // placements up there.
        parseConfigAd(context)
    }

    /**
     * Copies the stored IS_REMOVE_ADS flag into removeAds. Unlike the config path, a false value
     * clears removeAds again, even if parseConfigAd set it earlier.
     */
    fun setPurchase(){
        var isRemove = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isRemove = it.getBoolean("IS_REMOVE_ADS", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        removeAds = isRemove
    }

    /**
     * Lazy parse guard: the config is parsed only when AdDispatcher holds nothing, so repeated
     * show calls do not register placements twice.
     */
    private fun ensureConfigAds(context: Context) {
        if (!AdDispatcher.getInstance().isNotEmpty()) {
            parseConfigAd(context)
        }
    }

    /**
     * Walks ads_placement, where each entry names a network and lists placements per format, and
     * registers every placement under that network and format. Each field sits in its own try, so
     * a missing or malformed key (JSONObject.get throws when the key is absent) skips only that
     * field for that entry.
     */
    private fun parseConfigAd(context: Context) {
        try {
            getAdPlacement(context)?.let { placement ->
                val isRemove = placement.optBoolean("remove_ads", false)
                Log.d(mTag, "remove ads? - $isRemove")
                // A config with remove_ads true sets the flag and returns before anything is
                // registered, so later ensureConfigAds calls try to parse again.
                if (isRemove) {
                    removeAds = true
                    return
                }
                // A missing ads_placement key makes get throw, which the outer catch logs. A value
                // that is not an array returns quietly.
                val adPlacementList = placement.get("ads_placement") as? JSONArray ?: return
                for (i in 0 until adPlacementList.length()) {
                    val adModel = adPlacementList.getJSONObject(i)
                    // Fallback when the entry has no integer network field. Each entry starts
                    // again from this value, so one entry's network does not carry over to the
                    // next.
                    var network = AdNetwork.ADMOB
                    try {
                        // Only an Int is accepted. The id is also saved as ADS_NETWORK on each
                        // pass, so with several entries the last one with a valid network stays
                        // stored.
                        adModel.get("network").let { networkParam ->
                            (networkParam as? Int)?.let { network = it;PreferenceHelper.getInstance().setValue("ADS_NETWORK",it);Logs.ads("network $network") }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    // Parsed after network on purpose: the BIGO check below needs this entry's
                    // network already resolved.
                    try {
                        adModel.get("app_id").let { appIdParam ->
                            (appIdParam as? String)?.let {
                                // Only a BIGO app id is saved; app ids for other networks are just
                                // logged.
                                if (network == AdNetwork.BIGO){
                                    PreferenceHelper.getInstance().setValue("BIGO_APP_ID",it)
                                }
                                Logs.ads("app id $it")
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    try {
                        // The open, native, interstitial, banner and reward blocks share one
                        // pattern. Each array element becomes an AdPlacement filed under the
                        // current network and format. A bad element throws and skips the rest of
                        // that array.
                        adModel.get("open")?.let { adAppOpen ->
                            (adAppOpen as? JSONArray)?.let {
                                Logs.ads("open $network - ${it.length()}")
                                for (j in 0 until it.length()) {
                                    val adApp = it.getJSONObject(j)
                                    val placementOpen = AdPlacement(adApp)
                                    AdDispatcher.getInstance().setAd(network, AdFormat.OPEN, placementOpen)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    try {
                        adModel.get("native")?.let { adNative ->
                            (adNative as? JSONArray)?.let {
                                Logs.ads("native $network - ${it.length()}")
                                for (j in 0 until it.length()) {
                                    val adNat = it.getJSONObject(j)
                                    val placementNat = AdPlacement(adNat)
                                    AdDispatcher.getInstance().setAd(network, AdFormat.NATIVE, placementNat)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    try {
                        adModel.get("interstitial")?.let { adInter ->
                            (adInter as? JSONArray)?.let {
                                Logs.ads("interstitial $network - ${it.length()}")
                                for (j in 0 until it.length()) {
                                    val adFul = it.getJSONObject(j)
                                    val placementFul = AdPlacement(adFul)
                                    AdDispatcher.getInstance().setAd(network, AdFormat.INTERSTITIAL, placementFul)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    try {
                        adModel.get("banner")?.let { adBanner ->
                            (adBanner as? JSONArray)?.let {
                                Logs.ads("banner $network - ${it.length()}")
                                for (j in 0 until it.length()) {
                                    val adBa = it.getJSONObject(j)
                                    val placementBa = AdPlacement(adBa)
                                    AdDispatcher.getInstance().setAd(network, AdFormat.BANNER, placementBa)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                    try {
                        adModel.get("reward")?.let { reward ->
                            (reward as? JSONArray)?.let {
                                Logs.ads("reward $network - ${it.length()}")
                                for (j in 0 until it.length()) {
                                    val rewardPlacement = it.getJSONObject(j)
                                    val placementRe = AdPlacement(rewardPlacement)
                                    AdDispatcher.getInstance().setAd(network, AdFormat.REWARDED, placementRe)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logs.ads("$mTag Error while parse ads config: ${e.message}")
                    }
                }
                // Reports whether anything was registered, for example false when every entry
                // lacked usable format arrays.
                Log.d(mTag, "parse config success ? ${AdDispatcher.getInstance().isNotEmpty()}")
            } ?: return
        } catch (e: Exception) {
            // Errors from reading the config, such as unparsable JSON, end the parse with whatever
            // was registered up to that point.
            Logs.ads("$mTag Error while parse ads config: ${e.message}")
            return
        }
    }

    /**
     * Returns the stored AD_PLACEMENT JSON when it is non-empty, else the bundled asset file, else
     * null.
     */
    private fun getAdPlacement(context: Context): JSONObject? {
        try {
            // Stays empty when preferences are null or reading them fails, which leads to the
            // asset fallback.
            var placementConfig = ""
            try {
                PreferenceHelper.getInstance().preferences?.let {
                    placementConfig = it.getString("AD_PLACEMENT", "") as String
                }
            } catch (e: Exception) {
                Log.e("PreferenceHelper", "Error: $e")
            }
            // A non-empty but malformed stored string makes the JSONObject constructor throw. The
            // outer catch then returns null, and the bundled asset is not tried.
            if (placementConfig.isNotEmpty()) {
                return JSONObject(placementConfig)
            }
            try {
                // no saved config: read the bundled one for the build type
                val file = if (has(buildType, 1)) "ad_placement_debug" else "ad_placement_release"
                // Reads file_config_ads/ad_placement_debug.json or ad_placement_release.json,
                // depending on has(buildType, 1).
                val inputStream: InputStream = context.assets.open("file_config_ads/$file.json")
                // The buffer size comes from available() and the file is read with one read call.
                // The bytes read are decoded as UTF-8.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                placementConfig = String(buffer, Charsets.UTF_8)
                return JSONObject(placementConfig)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        } catch (e: Exception) {
            // Catches JSON parse errors from either source, and any other failure, and returns
            // null so parseConfigAd registers nothing.
            Log.e("Error", "Error: $e")
            return null
        }
    }

    /**
     * Can only turn removeAds on, and only when has(buildType, 1) holds. Passing false never
     * clears it; setPurchase is the path that can.
     */
    fun removeAds(isRemove: Boolean) {
        if (has(buildType, 1) && isRemove){
            removeAds = true
        }
    }

    /**
     * isAdmob holds a network id from stepShows, not a flag. Ids matching no branch start no SDK
     * but still reach turnOnDeviceTest.
     */
    private fun initializeAdSDK(context: Context, isAdmob: Int) {
        try {
            // Each SDK starts in its own IO coroutine, so start-ups do not block the main thread
            // and may finish in any order.
            if (isAdmob == AdNetwork.ADMOB){
                CoroutineScope(Dispatchers.IO).launch {
                    initMobileAds(context)
                }
            } else if (isAdmob == AdNetwork.MYTARGET){
                CoroutineScope(Dispatchers.IO).launch {
                    initMyTarget(context)
                }
            }else if (isAdmob == AdNetwork.BIGO){
                CoroutineScope(Dispatchers.IO).launch {
                    initBigoAdSdk(context)
                }
            }
            // Runs right away on the calling thread, so the test settings may be applied before
            // the IO start-up coroutine above has run.
            turnOnDeviceTest(has(buildType, 1), isAdmob)
        } catch (e: Exception) {
            Log.e(mTag, "Error: $e")
        }
    }

    /**
     * Applies only when mode is true. ADMOB gets a test device list in its request configuration.
     * MYTARGET gets debug mode and a test device config. Other ids are left alone.
     */
    private fun turnOnDeviceTest(mode: Boolean, isAdmob: Int) {
        if (mode) {
            try {
                if (isAdmob == AdNetwork.ADMOB){
                    val testDeviceIds = listOf("D2418407E11730B40CC185A6EDC07E8E")
                    val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
                    MobileAds.setRequestConfiguration(configuration)
                }else if (isAdmob == AdNetwork.MYTARGET){
                    MyTargetManager.setDebugMode(true)
                    val config = MyTargetConfig.Builder().withTestDevices("cbc53a40-f962-4f05-96ce-b606c2d88253").build()
                    MyTargetManager.setSdkConfig(config)
                }
            } catch (e: Exception) {
                Log.e("Error", "Error: $e")
            }
        }
    }

    /**
     * Reads only the AdMob entry for the placement and compares its adType with the Bigo DOUBLE
     * interstitial text. A missing entry gives a null adType here.
     */
    fun isAdDouble(placement: String): Boolean{
        val adType = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)?.placementAd?.adType
        return adType == InterstitialBigo.InterType.DOUBLE.txt
    }

    /**
     * Shows an ad inside frAds, or in whatever the ad's own show does with a null container. For
     * the listed AdMob placements, an empty stack first tries an already loaded ad from a fixed
     * list of other placements. onShow gets the ad's own states and then one final AD_SHOW or
     * AD_SHOW_FAIL.
     */
    fun showSpaceAdsCircle(activity: Activity, frAds: FrameLayout? = null, placement: String, onShow:(adState: AdState)->Any? = {}){
        Log.d(mTag, "showSpaceAdsCircle placement $placement")
        var isConfigDF = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isConfigDF = it.getBoolean("IS_USE_CONFIG_DEFAULT", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        // With the default-config flag on, the dispatcher is filled on demand before lookup, in
        // case initConfig did not register anything.
        if (isConfigDF){ensureConfigAds(activity)}
        // Checked after the lazy parse, because parsing a config with remove_ads can set this flag
        // during this call.
        if (removeAds){
            Log.d(mTag, "placement $placement removeAds")
            onShow(AdState.AD_SHOW_FAIL);return
        }
        if (stepShows.isEmpty()) {
            onShow(AdState.AD_SHOW_FAIL);Log.d(mTag, "placement $placement stepShow empty"); return
        }
        when {
            // Intro fallback order: SPACE_SPLASH, SPLASH, SPLASH_NATIVE, SPACE_LANGUAGE,
            // SPACE_LANGUAGE_2, then the intro's own waterfall. A candidate counts only when its
            // stack is non-empty and its format matches.
            stepShows.contains(AdNetwork.ADMOB) && (placement == Placement.ADS_SPACE_INTRO.txt) -> {
                val adP = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
                adP?.apply {
                    // The placement already holds a loaded ad, so it goes straight to the
                    // waterfall show without borrowing.
                    if (adStack.isNotEmpty()){
                        showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
                    } else{
                        // Each fallback step needs all three: the other placement exists, has a
                        // loaded ad, and CommonUtils2.isSameFormat accepts it for adP.
                        var adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_SPLASH.txt)
                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                            // Recurses with the placement name that reusePlacement returns, so
                            // that name goes through removeAds, the empty check and these branches
                            // again before showing.
                            showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                        }else {
                            adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH.txt)
                            if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                            }else {
                                adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH_NATIVE.txt)
                                if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                    showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                }else {
                                    adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE.txt)
                                    if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                        showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                    }else {
                                        adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE_2.txt)
                                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                            showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                        }else {
                                            // No candidate matched, so the intro's own waterfall
                                            // runs, even with an empty stack; a network may still
                                            // show or report failure.
                                            showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
            }
            // Home, record and exit share a longer fallback list: SPLASH, SPLASH_NATIVE,
            // SPACE_LANGUAGE, SPACE_LANGUAGE_2, SPACE_INTRO, FULL_INTRO, FULL_INTRO_NATIVE,
            // NT_FULL_INTRO.
            stepShows.contains(AdNetwork.ADMOB) && (placement == Placement.ADS_SPACE_HOME.txt || placement == Placement.ADS_SPACE_RECORD.txt || placement == Placement.NT_EXIT_APP.txt) -> {
                val adP = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
                adP?.apply {
                    if (adStack.isNotEmpty()){
                        showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
                    } else{
                        // Unlike the intro chain, this list starts at SPLASH and leaves out
                        // SPACE_SPLASH.
                        var adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH.txt)
                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                            showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                        }else {
                            adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH_NATIVE.txt)
                            if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                            }else {
                                adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE.txt)
                                if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                    showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                }else {
                                    adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE_2.txt)
                                    if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                        showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                    }else {
                                        adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_INTRO.txt)
                                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                            showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                        }else {
                                            adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO.txt)
                                            if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                            }else {
                                                adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO_NATIVE.txt)
                                                if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                    showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                                }else {
                                                    adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_NT_FULL_INTRO.txt)
                                                    if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                        showSpaceAdsCircle(activity, frAds, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                                    }else {
                                                        showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
            }
            else -> {
                // Any other placement, or a waterfall without ADMOB, skips borrowing and shows
                // through the waterfall directly.
                showSpaceAdsCircleStartShow(frAds, onShow, placement, activity)
            }
        }
    }

    /**
     * Tries each network in stepShows in order, waiting on each one's show callback, and stops at
     * the first that reports AD_SHOW.
     */
    private fun showSpaceAdsCircleStartShow(frAds: FrameLayout?, onShow: (adState: AdState) -> Any?, placement: String, activity: Activity){
        CoroutineScope(Dispatchers.Main).launch {
            // any stops at the first true. For example, with stepShows [ADMOB, BIGO], an ADMOB
            // AD_SHOW_FAIL resumes false, BIGO is tried, and BIGO's AD_SHOW resumes true and ends
            // the loop.
            val isShowed = stepShows.any {
                // Turns the callback-based show into a suspending Boolean, so networks are tried
                // one after another and not at the same time.
                suspendCancellableCoroutine<Boolean> { cr ->
                    val adCur = AdDispatcher.getInstance().getAd(it, placement)
                    // A network with no entry for this placement resumes false at once and the
                    // loop moves on.
                    if (adCur != null) {
                        adCur.show(activity, frAds) { adState ->
                            if (cr.isActive && (adState == AdState.AD_SHOW || adState == AdState.AD_SHOW_FAIL)) {
                                // Only the first AD_SHOW or AD_SHOW_FAIL is used to resume. The
                                // cr.isActive check keeps a second resume from throwing.
                                cr.resume(adState == AdState.AD_SHOW)
                            } else {
                                // All other states, and any states that arrive after resuming,
                                // such as a later close, pass straight to the caller.
                                onShow(adState)
                            }
                        }
                    } else if (cr.isActive) {
                        // The isActive guard keeps a cancelled coroutine from being resumed.
                        cr.resume(false)
                    }
                }
            }
            // The caller gets AD_SHOW or AD_SHOW_FAIL only from here, because the callback uses up
            // those states to resume. When no network has the placement, the result is
            // AD_SHOW_FAIL.
            onShow(if (isShowed) AdState.AD_SHOW else AdState.AD_SHOW_FAIL)
        }
    }

    /**
     * Full-screen version of showSpaceAdsCircle. Here removeAds and an empty waterfall report
     * AD_CLOSE, so callers waiting for a close carry on as if the ad finished.
     */
    fun showFullAdsCircle(activity: Activity, placement: String, onShow:(adState: AdState)->Any? = {}){
        Log.d(mTag, "showFullAdsCircle placement $placement")
        var isConfigDF = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isConfigDF = it.getBoolean("IS_USE_CONFIG_DEFAULT", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        if (isConfigDF){ensureConfigAds(activity)}
        if (removeAds){
            Log.d(mTag, "placement $placement removeAds")
            // AD_CLOSE is returned here rather than a failure, so handleFullAds-style callers go
            // on to their continuation.
            onShow(AdState.AD_CLOSE); return // case remove ad
        }
        if (stepShows.isEmpty()) {
            onShow(AdState.AD_CLOSE); Log.d(mTag, "placement $placement stepShow empty"); return
        }
        when {
            // Interstitial, interstitial-native and resume placements borrow from the widest list:
            // SPLASH, SPLASH_NATIVE, SPACE_SPLASH, SPACE_LANGUAGE, SPACE_LANGUAGE_2, SPACE_INTRO,
            // NT_FULL_INTRO, FULL_INTRO, FULL_INTRO_NATIVE.
            stepShows.contains(AdNetwork.ADMOB) && (placement == Placement.ADS_INTER_ALL.txt || placement == Placement.ADS_INTER_ALL_NATIVE.txt || placement == Placement.ADS_RESUME.txt) -> {
                val adP = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
                adP?.apply {
                    if (adStack.isNotEmpty()){
                        showFullAdsCircleStartShow(onShow, placement, activity)
                    } else{
                        // Each step is reached only when the one before has no entry, an empty
                        // stack or a format isSameFormat rejects.
                        var adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH.txt)
                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                            showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                        }else {
                            adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH_NATIVE.txt)
                            if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                            }else {
                                adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_SPLASH.txt)
                                if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                    showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                }else {
                                    adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE.txt)
                                    if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                        showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                    }else {
                                        adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE_2.txt)
                                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                            showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                        }else {
                                            adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_INTRO.txt)
                                            if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                            }else {
                                                adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_NT_FULL_INTRO.txt)
                                                if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                    showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                                }else {
                                                    adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO.txt)
                                                    if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                        showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                                    }else {
                                                        adPla = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO_NATIVE.txt)
                                                        if (adPla != null && adPla.adStack.isNotEmpty() && CommonUtils2.isSameFormat(adP, adPla.placementAd.adFormat)){
                                                            showFullAdsCircle(activity, CommonUtils2.reusePlacement(adP, adPla.placementAd, adPla), onShow)
                                                        }else {
                                                            showFullAdsCircleStartShow(onShow, placement, activity)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: showFullAdsCircleStartShow(onShow, placement, activity)
            }
            else -> {
                showFullAdsCircleStartShow(onShow, placement, activity)
            }
        }
    }

    /**
     * Same one-by-one waterfall as showSpaceAdsCircleStartShow, but with no container passed to
     * show.
     */
    private fun showFullAdsCircleStartShow(onShow: (adState: AdState) -> Any?, placement: String, activity: Activity) {
        CoroutineScope(Dispatchers.Main).launch {
            val isShowed = stepShows.any {
                suspendCancellableCoroutine<Boolean> { cr ->
                    val adCur = AdDispatcher.getInstance().getAd(it, placement)
                    if (adCur != null) {
                        adCur.show(activity) { adState ->
                            if (cr.isActive && (adState == AdState.AD_SHOW || adState == AdState.AD_SHOW_FAIL)) {
                                cr.resume(adState == AdState.AD_SHOW)
                            } else {
                                onShow(adState)
                            }
                        }
                    } else if (cr.isActive) {
                        cr.resume(false)
                    }
                }
            }
            onShow(if (isShowed) AdState.AD_SHOW else AdState.AD_SHOW_FAIL)
        }
    }

    /**
     * Native ads here come only from AdMob. onShow gets whatever NativeAdMob.showNativeCustom
     * delivers, or null when ads are removed, the waterfall lacks ADMOB, or the entry is not a
     * NativeAdMob.
     */
    fun showNativeCustom(activity: Activity, placement: String, onShow:(frLayout: FrameLayout?)->Unit = {}){
        Log.d(mTag, "showNativeCustom placement $placement")
        // Unlike the other entry points, this one parses lazily whatever the default-config
        // preference says.
        ensureConfigAds(activity)

        if (removeAds){
            Log.d(mTag, "removeAds")
            onShow(null);return
        }
        if (stepShows.isEmpty()) {
            onShow(null);Log.d(mTag, "stepShow empty"); return
        }

        // Only ADMOB's membership in the list matters; its place in the list does not.
        if (stepShows.contains(AdNetwork.ADMOB) ){
            val ad = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
            (ad as? NativeAdMob)?.showNativeCustom(activity, onShow) ?: onShow(null)
        } else{
            onShow(null)
        }
    }

    /**
     * Loads an ad for the placement through the waterfall and reports true at the first network
     * whose load succeeds. For three AdMob placements it reports true at once if a borrowable ad
     * is already stacked.
     */
    fun loadAdsCircle(context: Context, placement: String, onLoad:(isLoad: Boolean)->Any? = {}){
        Log.d(mTag, "loadAdsCircle placement $placement")

        var isConfigDF = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isConfigDF = it.getBoolean("IS_USE_CONFIG_DEFAULT", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        if (isConfigDF){ensureConfigAds(context)}
        if (removeAds){
            Logs.ads("$placement removeAds")
            onLoad(false);return // case remove ad
        }
        if (stepShows.isEmpty()) {
            onLoad(false); Logs.ads("$placement stepShow empty"); return
        }

        if (stepShows.contains(AdNetwork.ADMOB) ) {
            // These match the placements showFullAdsCircle can borrow for. If any candidate
            // placement has a loaded ad in the right format, a later show can use it, so no new
            // load starts.
            if (placement == Placement.ADS_INTER_ALL.txt || placement == Placement.ADS_INTER_ALL_NATIVE.txt || placement == Placement.ADS_RESUME.txt) {
                val adP = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
                adP?.apply {
                    val splashAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH.txt)
                    // onLoad(true) here starts no network request; it only means the show path has
                    // something to borrow.
                    if (splashAd != null && splashAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, splashAd.placementAd.adFormat)){onLoad(true)}
                    else{
                        val splashNativeAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH_NATIVE.txt)
                        if (splashNativeAd != null && splashNativeAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, splashNativeAd.placementAd.adFormat)){onLoad(true)}
                        else{
                            val spaceSplashAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_SPLASH.txt)
                            if (spaceSplashAd != null && spaceSplashAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, spaceSplashAd.placementAd.adFormat)){onLoad(true)}
                            else{
                                val spaceLanguageAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE.txt)
                                if (spaceLanguageAd != null && spaceLanguageAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, spaceLanguageAd.placementAd.adFormat)){onLoad(true)}
                                else{
                                    val spaceLanguage2Ad = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_LANGUAGE_2.txt)
                                    if (spaceLanguage2Ad != null && spaceLanguage2Ad.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, spaceLanguage2Ad.placementAd.adFormat)){onLoad(true)}
                                    else{
                                        val spaceIntroAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPACE_INTRO.txt)
                                        if (spaceIntroAd != null && spaceIntroAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, spaceIntroAd.placementAd.adFormat)){onLoad(true)}
                                        else{
                                            val nativeFullIntroAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_NT_FULL_INTRO.txt)
                                            if (nativeFullIntroAd != null && nativeFullIntroAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, nativeFullIntroAd.placementAd.adFormat)){onLoad(true)}
                                            else{
                                                val fullIntroAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO.txt)
                                                if (fullIntroAd != null && fullIntroAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, fullIntroAd.placementAd.adFormat)){onLoad(true)}
                                                else{
                                                    val fullIntroNativeAd = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_FULL_INTRO_NATIVE.txt)
                                                    if (fullIntroNativeAd != null && fullIntroNativeAd.adStack.isNotEmpty() && CommonUtils2.isSameFormat(this, fullIntroNativeAd.placementAd.adFormat)){onLoad(true)}
                                                    else{
                                                        // No borrowable ad anywhere, so a real load runs
                                                        // through the waterfall on the main dispatcher.
                                                        CoroutineScope(Dispatchers.Main).launch {
                                                            // any stops at the first network whose load callback
                                                            // reports true. For example, [ADMOB, MYTARGET] with
                                                            // AdMob failing then loads from MYTARGET.
                                                            onLoad(stepShows.any {
                                                                suspendCancellableCoroutine<Boolean> { cr ->
                                                                    val ad = AdDispatcher.getInstance().getAd(it, placement)
                                                                    if (ad != null) {
                                                                        // The isActive check keeps a late or repeated load
                                                                        // callback from resuming twice.
                                                                        ad.load(context) { isLoaded -> if (cr.isActive) cr.resume(isLoaded) }
                                                                    } else if (cr.isActive) {
                                                                        cr.resume(false)
                                                                    }
                                                                }
                                                            })
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: CoroutineScope(Dispatchers.Main).launch {
                    onLoad(stepShows.any {
                        suspendCancellableCoroutine<Boolean> { cr ->
                            val ad = AdDispatcher.getInstance().getAd(it, placement)
                            if (ad != null) {
                                ad.load(context) { isLoaded -> if (cr.isActive) cr.resume(isLoaded) }
                            } else if (cr.isActive) {
                                cr.resume(false)
                            }
                        }
                    })
                }
            }else{
                // Placements outside the borrowing set always load through the waterfall.
                CoroutineScope(Dispatchers.Main).launch {
                    onLoad(stepShows.any {
                        suspendCancellableCoroutine<Boolean> { cr ->
                            val ad = AdDispatcher.getInstance().getAd(it, placement)
                            if (ad != null) {
                                ad.load(context) { isLoaded -> if (cr.isActive) cr.resume(isLoaded) }
                            } else if (cr.isActive) {
                                cr.resume(false)
                            }
                        }
                    })
                }
            }
        } else {
            // Without ADMOB in the waterfall no borrowing is checked, and the plain waterfall load
            // runs.
            CoroutineScope(Dispatchers.Main).launch {
                onLoad(stepShows.any {
                    suspendCancellableCoroutine<Boolean> { cr ->
                        val ad = AdDispatcher.getInstance().getAd(it, placement)
                        if (ad != null) {
                            ad.load(context) { isLoaded -> if (cr.isActive) cr.resume(isLoaded) }
                        } else if (cr.isActive) {
                            cr.resume(false)
                        }
                    }
                })
            }
        }
    }

    /**
     * Shows the interstitial for placement if allowed, then calls callback once the ad fails or
     * closes. callback runs straight away when there is no AdMob entry, within the gap, ads
     * removed, adClose set, or nothing loaded for a placement that is not load-and-show.
     */
    fun handleFullAds(activity: Activity, placement: String, callback: () -> Unit){
        Logs.d("ALEX + $placement show call")
        var isWaiting = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isWaiting = it.getBoolean("IS_SHOW_LOADING_ADS_BEFORE", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        var isLoading = false
        try {
            PreferenceHelper.getInstance().preferences?.let {
                isLoading = it.getBoolean("IS_SHOW_LOADING_ADS_AFTER", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        // Milliseconds used both for the loading screen before the show and for the one after the
        // close; 0 turns off the after-close screen.
        var delayTime = 2000L
        try {
            PreferenceHelper.getInstance().preferences?.let {
                delayTime = it.getLong("ADS_LOADING_TIME", 2000L)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        // Only the AdMob entry decides whether to bypass; the actual show still walks the whole
        // waterfall.
        val adCheck = AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, placement)
        if (adCheck == null) {
            callback.invoke();return
        }
        // Time of the last full show for this placement, in milliseconds, as kept by
        // getFullShowTime.
        val timeShowLast = getFullShowTime(adCheck.placementAd)
        // Whole seconds since that show; integer division drops the remainder, for example 12,900
        // ms gives 12.
        val deltaTime = (System.currentTimeMillis() - timeShowLast) / 1000
        // Bypass while inside the gap. For example, 12 s elapsed with adDeltaTime 30 gives true
        // and the ad is skipped; at 31 s it shows. An adDeltaTime of 0 never blocks.
        val isDeltaTime = (deltaTime) < adCheck.placementAd.adDeltaTime && (adCheck.placementAd.adDeltaTime != 0)
        Logs.d("ALEX + $placement deltaTime ${(System.currentTimeMillis() - timeShowLast) / 1000}/"+adCheck.placementAd.adDeltaTime)

        // removeAds is checked here as well as in showFullAdsCircle, so a removed-ads user never
        // sees the loading screen.
        val shouldBypassAd = removeAds || isDeltaTime || adCheck.placementAd.adClose
        Logs.d("ALEX + $placement shouldBypass $shouldBypassAd $isDeltaTime $delayTime")
        if (shouldBypassAd) {callback.invoke(); return}
        Logs.d("ALEX + $placement isLoadNShow ${!adCheck.placementAd.isLoadNShow && !adCheck.adStack.isNotEmpty()}")
        // A placement that is not load-and-show needs an ad already stacked. When the stack is
        // empty the ad is skipped, and with isForceShow a load starts for next time before the
        // caller goes on.
        if (!adCheck.placementAd.isLoadNShow && adCheck.adStack.isEmpty()) {
            if (adCheck.placementAd.isForceShow) loadAdsCircle(activity, placement)
            callback.invoke()
            return
        }

        // Declared as a lambda so the same show runs either at once or after the waiting screen
        // below.
        val showFull = {
            showFullAdsCircle(activity, placement) { adState: AdState ->
                if (adState == AdState.AD_SHOW_FAIL) {
                    // AD_SHOW_FAIL arrives from the waterfall's final report, and the caller goes
                    // on without waiting for a close. callback is posted to the main dispatcher,
                    // not run inside the ad callback.
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.invoke()
                    }
                }
                // Only AD_SHOW_FAIL and AD_CLOSE lead to callback; AD_SHOW and other states are
                // ignored here.
                if (adState == AdState.AD_CLOSE) {
                    // The after-close loading screen runs only when enabled and delayTime is
                    // non-zero. For example, with 2000 the screen stays 2 s before callback runs.
                    if (isLoading && delayTime != 0L) {
                        // keep a loading screen up for the configured time after the ad closes
                        CoroutineScope(Dispatchers.Main).launch {
                            LoadingShowAdsDuplicate.show(activity)
                            delay(delayTime)
                            LoadingShowAdsDuplicate.dismiss()
                            callback.invoke()
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback.invoke()
                        }
                    }
                }
            }
        }
        // With the before-show flag, the loading screen stays up for delayTime before the show
        // starts. Both flags together give a screen before and after the ad.
        if (isWaiting) {
            LoadingShowAdsDuplicate.show(activity)
            CoroutineScope(Dispatchers.Main).launch {
                delay(delayTime)
                LoadingShowAdsDuplicate.dismiss()
                showFull()
            }
        } else {
            showFull()
        }
    }

    /**
     * Rewarded version of the waterfall show. It skips the default-config lazy parse, and a DOUBLE
     * reward type shows the same ad a second time after its first close.
     */
    fun showRewardAdsCircle(activity: Activity, placement: String, onShow:(adState: AdState)->Any? = {}){
        Log.d(mTag, "showRewardAdsCircle placement $placement")
        // Removed ads report AD_CLOSE, just like interstitials, so reward callers carry on with no
        // ad and no show state.
        if (removeAds){
            Log.d(mTag, "removeAds")
            onShow(AdState.AD_CLOSE); return // case remove ad
        }
        if (stepShows.isEmpty()) {
            onShow(AdState.AD_CLOSE); Log.d(mTag, "stepShow empty"); return
        }
        // Same one-by-one waterfall as the other show paths: each network's first AD_SHOW or
        // AD_SHOW_FAIL decides whether to stop.
        CoroutineScope(Dispatchers.Main).launch {
            val isShowed = stepShows.any {
                suspendCancellableCoroutine<Boolean> { cr ->
                    val adCur = AdDispatcher.getInstance().getAd(it, placement)
                    if (adCur != null) {
                        // Chosen per network entry, so only networks whose placement has the
                        // DOUBLE reward type get the second show.
                        val autoShowNext = adCur.placementAd.adType == RewardAdmob.RewardType.DOUBLE.txt
                        var isShowedNext = false
                        adCur.show(activity) { adState ->
                            if (cr.isActive && (adState == AdState.AD_SHOW || adState == AdState.AD_SHOW_FAIL)) {
                                // Resuming uses up the first AD_SHOW or AD_SHOW_FAIL, so those
                                // states reach onShow only through the final report after the
                                // loop.
                                cr.resume(adState == AdState.AD_SHOW)
                            } else if (adState == AdState.AD_CLOSE && autoShowNext && !isShowedNext) {
                                // a double reward shows the ad once more after the first close
                                isShowedNext = true
                                // Set before showing again, so a second AD_CLOSE is passed on and
                                // does not start a third show. Every state of the second show,
                                // AD_SHOW included, goes straight to onShow, while the first close
                                // is not passed on.
                                adCur.show(activity) { nextState -> onShow(nextState) }
                            } else {
                                onShow(adState)
                            }
                        }
                    } else if (cr.isActive) {
                        cr.resume(false)
                    }
                }
            }
            // The final report comes once per call, after the first network succeeds or all of
            // them fail.
            onShow(if (isShowed) AdState.AD_SHOW else AdState.AD_SHOW_FAIL)
        }
    }

    /**
     * showFullAdsCircle for a caller that takes InterstitialState: AdNotAvailable when no network
     * of the waterfall has the placement, ShowSuccess when the ad shows, ShowFailed when none
     * could, Dismissed when it closes (or is skipped); other states come as the AdState itself.
     */
    @JvmName("showFullAdsCircleState")
    fun showFullAdsCircle(activity: Activity, placement: String, onState: (InterstitialState) -> Unit) {
        // Reads the default-config flag the same way as the AdState overload. A thrown read or
        // null preferences counts as false.
        if (runCatching { PreferenceHelper.getInstance().preferences?.getBoolean("IS_USE_CONFIG_DEFAULT", false) }.getOrNull() == true) ensureConfigAds(activity)
        // AdNotAvailable is reported only when ads are not removed and no network in stepShows has
        // the placement. An empty stepShows also lands here, because none over an empty list is
        // true.
        if (!removeAds && stepShows.none { AdDispatcher.getInstance().getAd(it, placement) != null }) {
            onState(InterstitialState.AdNotAvailable); return
        }
        // The explicit AdState parameter type picks the AdState overload and not this one, so
        // there is no recursion. With removeAds true it reports AD_CLOSE, mapped to Dismissed.
        showFullAdsCircle(activity, placement) { adState: AdState ->
            onState(
                when (adState) {
                    AdState.AD_SHOW -> InterstitialState.ShowSuccess
                    AdState.AD_SHOW_FAIL -> InterstitialState.ShowFailed
                    AdState.AD_CLOSE -> InterstitialState.Dismissed
                    else -> adState
                }
            )
        }
    }

    /** showRewardAdsCircle for a caller that takes RewardedState, reported as for interstitials. */
    @JvmName("showRewardAdsCircleState")
    fun showRewardAdsCircle(activity: Activity, placement: String, onState: (RewardedState) -> Unit) {
        // Same availability check as the interstitial overload. Without a lazy parse, an empty
        // dispatcher gives AdNotAvailable.
        if (!removeAds && stepShows.none { AdDispatcher.getInstance().getAd(it, placement) != null }) {
            onState(RewardedState.AdNotAvailable); return
        }
        // The mapping matches the interstitial overload; with the DOUBLE reward type each show's
        // states are mapped in turn.
        showRewardAdsCircle(activity, placement) { adState: AdState ->
            onState(
                when (adState) {
                    AdState.AD_SHOW -> RewardedState.ShowSuccess
                    AdState.AD_SHOW_FAIL -> RewardedState.ShowFailed
                    AdState.AD_CLOSE -> RewardedState.Dismissed
                    else -> adState
                }
            )
        }
    }
}
