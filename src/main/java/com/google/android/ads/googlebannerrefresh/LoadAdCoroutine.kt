/*
 * Adds an AdView to the manager's banner cache as unloaded and does nothing else.
 */
package com.google.android.ads.googlebannerrefresh

import com.google.android.gms.ads.AdView

internal class LoadAdCoroutine(
    private val manager: BannerManager,
    private val adView: AdView
) {
    suspend fun run() {
        manager.bannerCache.addUnloaded(adView)
    }
}
