/*
 * Keeps one placement map per network, keyed by placement id. setAd stamps the format on the
 * placement, builds the ad class for that network and format, and stores it; getAd looks it up
 * again by network and id. The maps are created on first use. Network ids other than 1, 2 and 5
 * have no map, so registering under them stores nothing and looking up under them gives null.
 */
package com.sdk.android_xcore.iaa.utils

import com.sdk.android_xcore.iaa.AdPlacement
import com.sdk.android_xcore.iaa.BaseAd
import com.sdk.android_xcore.iaa.admob.BannerAdMob
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.admob.OpenAdmob
import com.sdk.android_xcore.iaa.admob.RewardAdmob
import com.sdk.android_xcore.iaa.bigo.BannerBigo
import com.sdk.android_xcore.iaa.bigo.InterstitialBigo
import com.sdk.android_xcore.iaa.bigo.NativeBigo
import com.sdk.android_xcore.iaa.bigo.OpenBigo
import com.sdk.android_xcore.iaa.bigo.RewardBigo
import com.sdk.android_xcore.iaa.mytarget.BannerMyTarget
import com.sdk.android_xcore.iaa.mytarget.InterstitialMyTarget
import com.sdk.android_xcore.iaa.mytarget.RewardMyTarget

/**
 * The registered placements: for each network, placement id -> the ad object of that network and
 * format. myTarget has no app-open or native ads, so those entries are not registered for it.
 */
class AdDispatcher {
    /**
     * Each map is built lazily; isNotEmpty reads all three, so calling it creates every map.
     */
    private val admobPlacements: HashMap<String, BaseAd<*>> by lazy { createAdmobPlacementMap() }
    private val myTargetPlacements: HashMap<String, BaseAd<*>> by lazy { createMyTargetPlacementMap() }
    private val bigoPlacements: HashMap<String, BaseAd<*>> by lazy { createBigoPlacementMap() }

    /**
     * The numbers are the AdNetwork constants (ADMOB 1, MYTARGET 2, BIGO 5); any other value has
     * no map.
     */
    private fun placements(network: Int): HashMap<String, BaseAd<*>>? = when (network) {
        AdNetwork.ADMOB -> admobPlacements
        AdNetwork.MYTARGET -> myTargetPlacements
        AdNetwork.BIGO -> bigoPlacements
        else -> null
    }

    /** Registers placement under its id, replacing an earlier entry of the same network and id. */
    fun setAd(network: Int, format: AdFormat, placement: AdPlacement) {
        // Writes the format into the caller's placement before the ad object is built, so the
        // object receives a placement that already carries it. This happens even when the method
        // returns without registering anything.
        placement.adFormat = format.txt
        val ad: BaseAd<*> = when (network) {
            AdNetwork.ADMOB -> when (format) {
                AdFormat.OPEN -> OpenAdmob(placement)
                AdFormat.NATIVE -> NativeAdMob(placement)
                AdFormat.INTERSTITIAL -> InterstitialAdMob(placement)
                AdFormat.BANNER -> BannerAdMob(placement)
                AdFormat.REWARDED -> RewardAdmob(placement)
            }
            AdNetwork.BIGO -> when (format) {
                AdFormat.OPEN -> OpenBigo(placement)
                AdFormat.NATIVE -> NativeBigo(placement)
                AdFormat.INTERSTITIAL -> InterstitialBigo(placement)
                AdFormat.BANNER -> BannerBigo(placement)
                AdFormat.REWARDED -> RewardBigo(placement)
            }
            AdNetwork.MYTARGET -> when (format) {
                AdFormat.INTERSTITIAL -> InterstitialMyTarget(placement)
                AdFormat.BANNER -> BannerMyTarget(placement)
                AdFormat.REWARDED -> RewardMyTarget(placement)
                // For myTarget, open and native return before the put, so getAd(MYTARGET, id)
                // stays null for such a placement.
                AdFormat.OPEN, AdFormat.NATIVE -> return
            }
            else -> return
        }
        // A second call with the same network and id replaces the first. For example, registering
        // "ads_bn_home" as an AdMob banner and then as an AdMob native leaves only the native.
        placements(network)?.put(placement.id, ad)
    }

    /**
     * Gives null both for an unknown network and for an id never registered on that network.
     */
    fun getAd(network: Int, placement: String): BaseAd<*>? = placements(network)?.get(placement)

    fun isNotEmpty(): Boolean =
        admobPlacements.isNotEmpty() || myTargetPlacements.isNotEmpty() || bigoPlacements.isNotEmpty()

    companion object {
        // One shared dispatcher, created on first access, so every caller sees the same
        // registrations.
        @get:JvmName("instanceValue")
        val instance: AdDispatcher by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): AdDispatcher = instance

        fun createInstance(): AdDispatcher = AdDispatcher()

        fun createAdmobPlacementMap(): HashMap<String, BaseAd<*>> = HashMap()

        fun createMyTargetPlacementMap(): HashMap<String, BaseAd<*>> = HashMap()

        fun createBigoPlacementMap(): HashMap<String, BaseAd<*>> = HashMap()
    }
}
