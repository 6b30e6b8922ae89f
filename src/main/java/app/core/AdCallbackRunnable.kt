/*
 * When run, delivers one fixed failure to the ChartboostInterstitialAd through its AdCallback2
 * methods, chosen by the kind given at construction: 0 reports a load that failed because the
 * session had not started, 1 a show that failed for that reason, and any other value a show that
 * failed with no cached ad.
 */
package app.core

import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.ShowError
import com.google.ads.mediation.chartboost.ChartboostInterstitialAd

class AdCallbackRunnable(
    private val chartboostAd: ChartboostInterstitialAd,
    private val ad: CachedAd,
    private val kind: Int   // 0=onAdLoaded, 1=onAdShown(session not started), else onAdShown(no cached ad)
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val cb: AdCallback2 = chartboostAd
                cb.onAdLoaded(AdHolder(ad), CacheFailure(CacheError.Code.SESSION_NOT_STARTED))
            }
            1 -> {
                val cb: AdCallback2 = chartboostAd
                cb.onAdShown(AdShownEvent(ad), ShowErrorResult(ShowError.Code.SESSION_NOT_STARTED))
            }
            else -> {
                val cb: AdCallback2 = chartboostAd
                cb.onAdShown(AdShownEvent(ad), ShowErrorResult(ShowError.Code.NO_CACHED_AD))
            }
        }
    }
}
