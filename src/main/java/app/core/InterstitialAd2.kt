/*
 * Presents one ad location as an Ad whose show call first checks that the session has started,
 * then hands off to a lazily obtained RewardedAdController. If the session has not started, the
 * optional listener gets false on the main thread. If an ad is already showing at this location,
 * or there is no ad to show, the callback is told through the controller's uiHandler. The
 * controller shows the ad only when both checks pass.
 */
package app.core

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.impl.tb

class InterstitialAd2(
    private val location: String,
    private val callback: InterstitialCallback,
    private val sessionListener: AdapterVersionInfo?
) : Ad {

    /**
     * The lazy value is read only in show, after the session check has passed.
     */
    private val adLazy: Lazy<RewardedAdController> = lazy(Rewarded.a(this))

    private val mainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

    fun postCallback(isAvailable: Boolean) {
        try {
            mainHandler.post {
                sessionListener?.setStatus(isAvailable)
            }
        } catch (e: Exception) {
            LogUtil.logException(e, "Interstitial ad cannot post session not started callback ", "Chartboost")
        }
    }

    override fun getLocation() = location

    override fun show() {
        if (!SessionState.isStarted()) {
            postCallback(false)
            return
        }

        val rewardedAdController = adLazy.value
        val interstitialAd = this.callback
        val location = this.location

        // The ALREADY_SHOWING path also records a failure event for this location. The no-ad path
        // only posts the callback.
        if (rewardedAdController.isShowing(location)) {
            rewardedAdController.uiHandler.post { interstitialAd.didFailToShow(this, InterstitialError.ALREADY_SHOWING) }
            rewardedAdController.trackEvent(
                tb.h.FINISH_FAILURE,
                RewardedType.INTERSTITIAL,
                location
            )
        } else if (!rewardedAdController.hasAdToShow()) {
            rewardedAdController.uiHandler.post { interstitialAd.didFailToShow(this, InterstitialError.NO_AD_AVAILABLE) }
        } else {
            // Both the ad and the callback are handed over, so the controller reports the outcome
            // itself.
            rewardedAdController.show(this, interstitialAd)
        }
    }
}
