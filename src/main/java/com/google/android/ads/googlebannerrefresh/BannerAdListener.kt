/*
 * Receives the AdView callbacks for one banner view. Click, close, open and swipe-click events are
 * passed straight to the host view's listener when one is set. Load, failure and impression events
 * are handed, together with this listener's ad view, to coroutines on the manager's scope.
 */
package com.google.android.ads.googlebannerrefresh

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.launch

internal class BannerAdListener(
  val manager: BannerManager,
  val adView: AdView
) : AdListener() {

  override fun onAdClicked() {
    manager.bannerRefreshView.adListener?.onAdClicked()
  }

  override fun onAdClosed() {
    manager.bannerRefreshView.adListener?.onAdClosed()
  }

  override fun onAdFailedToLoad(adError: LoadAdError) {
    // Launching on the manager's scope ties this work to the manager's lifetime, so nothing starts
    // here after destroy() cancels that scope.
    manager.scope.launch {
      onAdFailedToLoadInScope(manager, adError, adView)
    }
  }

  override fun onAdImpression() {
    manager.scope.launch {
      onAdImpressionInScope(manager, adView)
    }
  }

  override fun onAdLoaded() {
    manager.scope.launch {
      onAdLoadedInScope(manager, adView)
    }
  }

  override fun onAdOpened() {
    manager.bannerRefreshView.adListener?.onAdOpened()
  }

  override fun onAdSwipeGestureClicked() {
    manager.bannerRefreshView.adListener?.onAdSwipeGestureClicked()
  }
}
