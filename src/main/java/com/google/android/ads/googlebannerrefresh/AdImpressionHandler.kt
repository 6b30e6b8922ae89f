/*
 * On an impression, tells the manager the AdView is visible, then notifies the view's listener.
 */
package com.google.android.ads.googlebannerrefresh

import com.google.android.gms.ads.AdView

internal class AdImpressionHandler(
    private val manager: BannerManager,
    private val adView: AdView,
) {
    fun run() {
        manager.onAdVisible(adView)
        manager.bannerRefreshView.adListener?.onAdImpression()
    }
}
