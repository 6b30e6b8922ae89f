package app.core

import android.app.Activity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.admob.BannerAdMob
import com.sdk.android_xcore.iaa.admob.BannerRefreshAdMob
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.utils.AdState

/**
 * Dispatches on kind; every cast assumes the caller passed matching types, and a mismatch throws
 * ClassCastException.
 */
class AdCallbacks(private val first: Any, private val second: Any, private val callback: Function<*>, private val kind: Int): Function2<Any?, Any?, Unit>
{
    override fun invoke(state: Any?, payload: Any?)
    {
        when (kind)
        {
            0 -> BannerAdMob.onLoadForShow(first as BannerAdMob, second as RequestAdParams, callback as Function2<Any?, Any?, Unit>, state as AdState, payload as AdView)
            1 -> BannerRefreshAdMob.onLoadForShow(first as BannerRefreshAdMob, second as RequestAdParams, callback as Function2<Any?, Any?, Unit>, state as AdState, payload as BannerAdView)
            else -> NativeAdMob.onShowNativeCustomLoad(first as NativeAdMob, second as Activity, callback as Function1<NativeAd, Unit>, state as AdState, payload as NativeAd)
        }
    }
}
