/*
 * Routes one two-argument callback to one of four handlers, chosen by kind: a banner load, a
 * refreshing banner load, a billing connection result, or a native ad show. The first, second and
 * callback values are cast to the types the chosen branch expects. Each kind must therefore be
 * built with matching arguments, or invoke throws ClassCastException.
 */
package app.core

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.sdk.android_xcore.iaa.RequestAdParams
import com.sdk.android_xcore.iaa.admob.BannerAdMob
import com.sdk.android_xcore.iaa.admob.BannerRefreshAdMob
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.utils.AdState
import kotlin.jvm.internal.Ref

/**
 * Kinds 0 and 1 forward to the banner handlers and kind 2 runs the billing logic inline. Any other
 * value falls through to the native ad handler.
 */
class AdCallbacks(private val first: Any, private val second: Any, private val callback: Function<*>, private val kind: Int): Function2<Any?, Any?, Unit>
{
    override fun invoke(state: Any?, payload: Any?)
    {
        when (kind)
        {
            0 -> BannerAdMob.onLoadForShow(first as BannerAdMob, second as RequestAdParams, callback as Function2<Any?, Any?, Unit>, state as AdState, payload as AdView)
            1 -> BannerRefreshAdMob.onLoadForShow(first as BannerRefreshAdMob, second as RequestAdParams, callback as Function2<Any?, Any?, Unit>, state as AdState, payload as BannerAdView)
            2 ->
            {
                val isSuccess = state as Boolean
                val billingResult = payload as BillingResult
                val started = first as Ref.BooleanRef
                val reference = second as BillingConstants
                val callback = callback as Function1<BillingResult, Unit>
                // A success only counts before the first loss. Once started is set, every later
                // result on this instance is ignored, successes included.
                if (isSuccess && !started.element)
                {
                    reference.isConnected = true
                    callback.invoke(billingResult)
                }
                else if (!isSuccess && !started.element)
                {
                    Log.i(reference::class.java.simpleName, "Billing Lost Connection")
                    reference.isConnected = false
                    // Setting started means this callback reacts to at most one lost connection.
                    // Any retry goes through retryConnection with the same callback.
                    started.element = true
                    // No retry is attempted when retryCount is zero or negative.
                    if (reference.retryCount > 0) reference.retryConnection(callback)
                }
            }
            else -> NativeAdMob.onShowNativeCustomLoad(first as NativeAdMob, second as Activity, callback as Function1<NativeAd, Unit>, state as AdState, payload as NativeAd)
        }
    }
}
