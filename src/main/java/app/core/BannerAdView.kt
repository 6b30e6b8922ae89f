/*
 * FrameLayout host for a banner ad. The ad unit ID, ad size and BannerConfig can each be written
 * only once. The listeners and the current AdView are exposed to code in the same module.
 * Detaching from the window releases the manager and the AdView, and responseInfo reads through to
 * whichever AdView is current.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class BannerAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val DEFAULT_ID = 0
    }

    internal var bannerManager: com.google.android.ads.googlebannerrefresh.c? = null
    internal var id: Int = DEFAULT_ID
    internal var currentAdView: AdView? = null
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null

    private var adUnitIdValue: String? = null

    /**
     * Reading the ID before it is assigned throws IllegalStateException. After the first write,
     * later writes are logged and dropped, so assigning one ID and then another keeps the first.
     */
    var adUnitId: String
        get() = adUnitIdValue ?: throw IllegalStateException("adUnitId must not be null.")
        set(value) {
            if (adUnitIdValue == null) {
                adUnitIdValue = value
            } else {
                Log.w("BannerRefresh", "Ignoring new ad unit ID. It can only be set once.")
            }
        }

    private var adSizeValue: AdSize? = null

    val adSize: AdSize?
        get() = adSizeValue

    /**
     * Follows the same write-once rule as adUnitId, but the getter returns null instead of
     * throwing while the size is unset.
     */
    fun setAdSize(adSize: AdSize) {
        if (adSizeValue == null) {
            adSizeValue = adSize
        } else {
            Log.w("BannerRefresh", "Ignoring new ad size. It can only be set once.")
        }
    }

    private var configurationValue: BannerConfig? = null

    val configuration: BannerConfig?
        get() = configurationValue

    fun setConfiguration(configuration: BannerConfig) {
        if (configurationValue == null) {
            configurationValue = configuration
        } else {
            Log.w("BannerRefresh", "Ignoring new configuration. It can only be set once.")
        }
    }

    /**
     * Both references are cleared after release. Afterwards responseInfo returns null, and a
     * second detach makes no calls on the released objects.
     */
    override fun onDetachedFromWindow() {
        bannerManager?.b()
        bannerManager = null

        currentAdView?.destroy()
        currentAdView = null

        super.onDetachedFromWindow()
    }

    val responseInfo: ResponseInfo?
        get() = currentAdView?.responseInfo
}
