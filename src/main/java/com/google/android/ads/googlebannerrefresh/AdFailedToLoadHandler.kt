/*
 * Handles a failed ad load: passes the error to the view's listener, waits out the current
 * backoff, then reloads the same AdView.
 */
package com.google.android.ads.googlebannerrefresh

import android.util.Log
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.delay

internal class AdFailedToLoadHandler(
    private val manager: BannerManager,
    private val error: LoadAdError,
    private val adView: AdView,
) {
    suspend fun run() {
        val view = manager.bannerRefreshView
        view.adListener?.onAdFailedToLoad(error)
        val request = manager.buildRequest(null, null, null)
        val backoff = manager.refreshRates.getCurrentBackoffInSeconds()
        val message = "${backoff}s until next retry."
        Log.d("BannerRefresh", "[ID: ${view.id}] [LoadAdFailure] $message")
        // The backoff is read before this call, so this retry waits the earlier value; for
        // example, a backoff of 5 gives a 5000 ms delay.
        manager.refreshRates.increaseBackoff()
        delay(backoff * 1000L)
        adView.loadAd(request)
    }
}
