/*
 * Runs a two-argument callback chosen by the kind number fixed at construction, casting both
 * arguments to the types that kind expects. Most kinds pair an AdState with an AdMob, Bigo or
 * MyTarget ad object and return whatever the forwarded call returns. Kinds 8 to 10 draw a digit on
 * a Canvas, and kind 6 shows a toast about cancelling older subscriptions. Kinds 7 and 24 and the
 * default forward other argument pairs. Branch order in the when has no effect because each branch
 * tests a distinct constant. A mismatched argument throws ClassCastException at its cast.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.widget.Toast
import androidx.camera.camera2.internal.compat.workaround.EncoderProfilesProviderFallback
import androidx.camera.core.impl.Quirks
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.my.target.ads.MyTargetView
import com.sdk.android_xcore.iaa.admob.BannerAdMob
import com.sdk.android_xcore.iaa.admob.`BannerAdMob$tryLoad$1`
import com.sdk.android_xcore.iaa.admob.BannerRefreshAdMob
import com.sdk.android_xcore.iaa.admob.`BannerRefreshAdMob$tryLoad$4`
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.admob.`InterstitialAdMob$startShow$1$1`
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.admob.`NativeAdMob$tryLoad$adLoader$2`
import com.sdk.android_xcore.iaa.admob.`OpenAdmob$startShow$1$1`
import com.sdk.android_xcore.iaa.admob.`RewardAdmob$startShow$1$1`
import com.sdk.android_xcore.iaa.bigo.`BannerBigo$startShow$1`
import com.sdk.android_xcore.iaa.bigo.`InterstitialBigo$startShow$1$1`
import com.sdk.android_xcore.iaa.bigo.`NativeBigo$startShow$1`
import com.sdk.android_xcore.iaa.bigo.`OpenBigo$startShow$1$1`
import com.sdk.android_xcore.iaa.bigo.`RewardBigo$startShow$1$1`
import com.sdk.android_xcore.iaa.mytarget.`BannerMyTarget$tryLoad$1`
import com.sdk.android_xcore.iaa.mytarget.`InterstitialMyTarget$tryLoad$1`
import com.sdk.android_xcore.iaa.mytarget.`RewardMyTarget$tryLoad$1`
import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.serialization.d
import kotlinx.serialization.e
import sg.bigo.ads.ad.banner.BigoAdView
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.SplashAd

class PurchaseResultHandler(
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any? {
        when (kind) {
            0 -> return BannerAdMob.b(a as AdState, b as AdView)
            4 -> return BannerRefreshAdMob.d(a as AdState, b as BannerAdView)
            5 -> return `BannerRefreshAdMob$tryLoad$4`.a(a as AdState, b as BannerAdView)
            11 -> return InterstitialAdMob.d(a as AdState, b as InterstitialAd)
            12 -> return `InterstitialAdMob$startShow$1$1`.a(a as AdState, b as InterstitialAd)
            20 -> return `OpenBigo$startShow$1$1`.a(a as AdState, b as SplashAd)
            21 -> return `RewardAdmob$startShow$1$1`.b(a as AdState, b as RewardedAd)
            15 -> return NativeAdMob.g(a as AdState, b as NativeAd)
            17 -> return `NativeAdMob$tryLoad$adLoader$2`.a(a as AdState, b as NativeAd)
            1 -> return `BannerAdMob$tryLoad$1`.b(a as AdState, b as AdView)
            2 -> return `BannerBigo$startShow$1`.a(a as AdState, b as BigoAdView)
            3 -> return `BannerMyTarget$tryLoad$1`.a(a as AdState, b as MyTargetView)
            // Kinds 8, 9 and 10 draw the digits 1, 2 and 3 with identical size and placement. Each
            // sets the caller's Paint textSize to 120, and the Paint keeps that value after the
            // call.
            8 -> {
                // Horizontal centre of the canvas. Whether the digit is centred on it or starts
                // there depends on the Paint's text alignment, which this code leaves unchanged.
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                // The baseline ends up at height/2 + 25: on a 1080x1920 canvas, x is 540 and the
                // baseline is 960 - 15 + 40 = 985.
                a.drawText("1", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            9 -> {
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                a.drawText("2", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            10 -> {
                val f = (a as Canvas).width / 2.0f
                val f2 = a.height / 2.0f - 15.0f
                (b as Paint).textSize = 120.0f
                a.drawText("3", f, f2 + 40.0f, b)
                return kotlin.Unit
            }

            // The Bigo NativeAd is written out in full because the imported NativeAd name refers
            // to the Google type. The same holds for the MyTarget and Bigo rewarded and
            // interstitial ads below.
            18 -> return `NativeBigo$startShow$1`.a(a as AdState, b as sg.bigo.ads.api.NativeAd)
            19 -> return `OpenAdmob$startShow$1$1`.b(a as AdState, b as AppOpenAd)
            22 -> return `RewardBigo$startShow$1$1`.a(a as AdState, b as RewardVideoAd)
            23 ->
                return `RewardMyTarget$tryLoad$1`.a(a as AdState, b as com.my.target.ads.RewardedAd)
            // Kind 24 and the default both take a KClassRef and a List and differ only in whether
            // e or d is called.
            24 -> return e(a as KClassRef, b as List<*>)
            7 -> return EncoderProfilesProviderFallback.a(a as String, b as Quirks)
            13 -> return `InterstitialBigo$startShow$1$1`.a(a as AdState, b as sg.bigo.ads.api.InterstitialAd)
            14 -> return `InterstitialMyTarget$tryLoad$1`.a(a as AdState, b as com.my.target.ads.InterstitialAd)
            16 -> return NativeAdMob.c(a as AdState, b as NativeAd)
            // Reads a as the success Boolean; b goes through Kotlin's nullable toString, so a null
            // body prints as "null". Duration 0 is Toast.LENGTH_SHORT.
            6 -> {
                Toast.makeText(
                    AppContextHolder.getContext(),
                    "Cancel Older Subs: " + "isSuccess=" + (a as Boolean) + " ; " + "body=" + b.toString(),
                    0
                ).show()
                return kotlin.Unit
            }
            else -> return d(a as KClassRef, b as List<*>)
        }
    }
}
