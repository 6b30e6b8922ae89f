/*
 * Tracks a banner's ad views in two lists: a view is added as unloaded when its request starts and
 * moves to the loaded list once it loads, and loaded views are handed out oldest first. Every
 * method takes the same mutex, so callers on different coroutines see consistent lists.
 */
package com.google.android.ads.googlebannerrefresh

import com.google.android.gms.ads.AdView
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class BannerCache {
  val mutex = Mutex()
  val unloadedAds = mutableListOf<AdView>()
  val loadedAds = mutableListOf<AdView>()

  suspend fun addLoaded(adView: AdView) {
    mutex.withLock {
      // A view that is not in the unloaded list, such as one already moved, is ignored, so a
      // repeated load callback cannot add a duplicate.
      if (unloadedAds.remove(adView)) {
        loadedAds.add(adView)
      }
    }
  }

  suspend fun addUnloaded(adView: AdView) {
    mutex.withLock {
      unloadedAds.add(adView)
    }
  }

  suspend fun getLoadedSize(): Int {
    return mutex.withLock { loadedAds.size }
  }

  suspend fun popLoadedBannerAd(): AdView? {
    return mutex.withLock {
      if (loadedAds.isNotEmpty()) {
        loadedAds.removeAt(0)
      } else {
        null
      }
    }
  }
}
