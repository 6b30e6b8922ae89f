/*
 * Runs a rotating banner inside a host view. load() creates ad views and sends requests that carry
 * the refresh settings, and each view's listener reports back through this manager.
 * scheduleRotation() starts one timed coroutine for the ad now shown. tryRotateBannerView() swaps
 * in the oldest cached ad, loads a replacement, and starts an idle timer when the cache is empty.
 * These calls share state, rotationJob and the idle timer, and destroy() ends all of it.
 */
package com.google.android.ads.googlebannerrefresh

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import app.core.BannerAdView
import app.core.BannerConfig
import core.RefreshLogger
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BannerManager(
  val bannerRefreshView: BannerAdView,
  val configuration: BannerConfig,
  val adRequestBuilder: AdRequest.Builder
) {
  /**
   * The Main dispatcher keeps view changes on the UI thread, and SupervisorJob stops one failing
   * coroutine from cancelling its siblings.
   */
  val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
  val bannerCache = BannerCache()
  val refreshRates = BannerRefreshBackoff(
    configuration.baseRefreshInterval,
    configuration.defaultRefreshRate
  )
  var state: BannerState = BannerState.READY_TO_ROTATE
  val idleTimer = IdleTimerController()
  var rotationJob: Job? = null // Holds the reference to the active rotation coroutine.

  /**
   * Reuses the AdMob extras from the shared builder's last build, or starts a new bundle, and
   * stores the bundle back on that builder. Each call therefore sets or removes every per-request
   * key, so that a position or source ID from an earlier request is not carried into this one.
   */
  fun buildRequest(
    refreshRate: Int?,
    positionIndex: Int?,
    adSourceId: String?
  ): AdRequest {
    val extras = adRequestBuilder.build().getNetworkExtrasBundle(AdMobAdapter::class.java)
      ?: Bundle()

    extras.putInt("_noRefresh", 1)

    extras.putString("google-banner-refresh", "1.7.0")
    extras.putInt("brb", configuration.baseRefreshInterval)
    extras.putInt("brrd", configuration.defaultRefreshRate)
    // Overrides are sent as a nested bundle that maps each ad source ID to its rate, rebuilt on
    // every call.
    extras.putBundle("brro", Bundle().also { brroExtra ->
      configuration.refreshRateOverrides.forEach { (k, v) -> brroExtra.putInt(k, v) }
    })

    if (refreshRate != null) {
      extras.putInt("brrp", refreshRate)
    } else {
      extras.remove("brrp")
    }
    if (positionIndex != null) {
      extras.putInt("brpi", positionIndex)
    } else {
      extras.remove("brpi")
    }
    if (adSourceId != null) {
      extras.putString("brpas", adSourceId)
    } else {
      extras.remove("brpas")
    }

    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    adRequestBuilder.setRequestAgent("google-banner-refresh-1.7.0")
    return adRequestBuilder.build()
  }

  /**
   * Starts count independent loads. Only the first request carries the refresh rate, position
   * index and ad source ID, and the others have those keys removed; for example, load(3, 30, 5,
   * id) sends them on request one only.
   */
  fun load(
    count: Int = 1,
    refreshRate: Int? = null,
    positionIndex: Int? = null,
    adSourceId: String? = null
  ) {
    val refreshView = bannerRefreshView
    repeat(count) { i ->
        val adView = AdView(refreshView.context)
        adView.adUnitId = refreshView.adUnitId
        refreshView.adSize?.let { adView.adSize = it }
        // Each view gets its own listener bound to it, so callbacks can tell which view they
        // concern.
        adView.adListener = BannerAdListener(this, adView)
        adView.onPaidEventListener = OnPaidEventListener { adValue ->
          bannerRefreshView.onPaidEventListener?.onPaidEvent(adValue)
        }
        val req = buildRequest(
          if (i == 0) refreshRate else null,
          if (i == 0) positionIndex else null,
          if (i == 0) adSourceId else null)
        adView.loadAd(req)
        Log.d("BannerRefresh", "[ID: ${refreshView.id}] [LoadAd] ")
        scope.launch {
          loadAdInScope(this@BannerManager, adView)
        }
      }
  }

  /**
   * Allows at most one pending rotation. A call for a view that is no longer current, or made
   * while an earlier rotation job is still active, returns without changing anything.
   */
  fun scheduleRotation(adView: AdView) {
    val refreshView = bannerRefreshView
    // Check that this adView is still the one we're waiting on.
    if (adView != refreshView.currentAdView) return

    // Check if a rotation is already scheduled or running.
    val existingJob = rotationJob
    if (existingJob != null && existingJob.isActive) {
      return
    }

    val loadedAdSourceName = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceName
    val loadedAdSourceId = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceId
    // Uses the override for the loaded source ID if there is one, otherwise the default. With
    // overrides {A=45} and a default of 30, source A gives 45, while source B or no source gives
    // 30.
    val refreshRate = loadedAdSourceId?.let { configuration.refreshRateOverrides[it] }

    val (refreshRateForSourceId, refreshRateSource) = if (refreshRate == null) {
      Pair(configuration.defaultRefreshRate, "Default")
    } else {
      Pair(refreshRate, "Override")
    }

    state = BannerState.ACTIVE
    val visibleLog = buildString {
      append("Ad source name: ")
      append(loadedAdSourceName ?: "")
      append(", ")
      append("Ad source ID: ")
      append(loadedAdSourceId ?: "")
      append(", ")
      append("Refresh rate for ad source ID: ")
      append(refreshRateForSourceId)
      append(", ")
      append("Refresh rate source: ")
      append(refreshRateSource)
      append(".")
    }
    Log.d("BannerRefresh", "[ID: ${refreshView.id}] [AdVisible] $visibleLog")

    val job = scope.launch {
      scheduleRotationInScope(refreshRateForSourceId, this@BannerManager)
    }
    // The job is kept so that later calls can tell a rotation is still pending.
    rotationJob = job
  }

  suspend fun tryRotateBannerView() {
    // Set first so that, with an empty cache, the manager stays READY_TO_ROTATE; with a cached ad
    // it moves to WAITING_FOR_IMPRESSION below.
    state = BannerState.READY_TO_ROTATE

    val nextAd = bannerCache.popLoadedBannerAd()

    if (nextAd != null) {
      val refreshView = bannerRefreshView
      val oldAd = refreshView.currentAdView
      state = BannerState.WAITING_FOR_IMPRESSION
      // Only the new ad stays in the host. The old ad is destroyed later, after its response info
      // has been read for the replacement request.
      refreshView.removeAllViews()
      refreshView.addView(nextAd)
      refreshView.currentAdView = nextAd

      // Idle time so far: the accumulated time plus the time of the running interval, if any.
      val idleTimeMs = synchronized(idleTimer.lock) {
        var runningMs = 0L
        if (idleTimer.state == IdleTimerController.State.RUNNING) {
          val startMark = idleTimer.startMark
          if (startMark != null) {
            runningMs = startMark.elapsedNow().inWholeMilliseconds
          }
        }
        idleTimer.accumulatedMs + runningMs
      }
      // Whole-second division truncates: 4000 ms accumulated plus 2500 ms running gives 6500 ms,
      // which becomes 6 s.
      val idleTimeSeconds = (idleTimeMs / 1000).toInt()

      val logMsg = "Idle time: " + idleTimeSeconds +
        "s, Banners in cache: " +
        bannerCache.getLoadedSize() + "."
      RefreshLogger.log(BannerRefreshLogger.Event.RotateSuccess, logMsg, refreshView.id)

      // With no previous ad, the replacement request has no refresh values. Otherwise it carries
      // the old ad's rate, resolved the same way as in scheduleRotation, the idle seconds as
      // position index, and the old source ID.
      if (oldAd == null) {
        load()
      } else {
        val loadedAdSourceId = oldAd.responseInfo?.loadedAdapterResponseInfo?.adSourceId
        val refreshRate = loadedAdSourceId?.let {
          configuration.refreshRateOverrides[it]
        } ?: configuration.defaultRefreshRate
        load(
          refreshRate = refreshRate,
          positionIndex = idleTimeSeconds,
          adSourceId = loadedAdSourceId)
      }
      oldAd?.destroy()
      // Reset after the idle seconds have been read, so the next rotation counts idle time from
      // zero.
      idleTimer.reset()

      val loadedAdSourceId = nextAd.responseInfo?.loadedAdapterResponseInfo?.adSourceId
      // Only for these two source IDs does this method schedule the next rotation itself. It
      // checks every 5 seconds until the ad is shown, the screen is interactive and the keyguard
      // is not locked, and a missing power or keyguard service does not block it. The delay
      // suspends, so cancelling the scope ends the loop.
      if (loadedAdSourceId == "5450213213286189855" ||
        loadedAdSourceId == "1215381445328257950") {
        // For these ad sources, wait until the ad can be seen and schedule its rotation here.
        while (true) {
          var readyToShow = false
          if (nextAd.isShown) {
            val powerManager =
              nextAd.context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            if (powerManager?.isInteractive ?: true) {
              val keyguardManager =
                nextAd.context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
              if (keyguardManager?.isKeyguardLocked != true) {
                readyToShow = true
              }
            }
          }
          if (readyToShow) {
            scheduleRotation(nextAd)
            break // Exit the loop on success.
          } else {
            delay(5_000)
            // Loop will continue
          }
        }
      }
    } else {
      // Cache empty. Start the 'time from cache empty' idle timer if it's not already running.
      synchronized(idleTimer.lock) {
        // Starting only from STOPPED keeps the start mark of an interval already running, so
        // repeated empty-cache rotations do not restart the count.
        if (idleTimer.state == IdleTimerController.State.STOPPED) {
          idleTimer.startMark = idleTimer.clock.markNow()
          idleTimer.state = IdleTimerController.State.RUNNING
        }
      }
      Log.d(
        "BannerRefresh",
        "[ID: ${bannerRefreshView.id}] [RotateFailure] Starting idle timer.")
    }
  }

  /**
   * Destroys every cached view, loaded or not, then cancels the scope so that no pending load,
   * rotation or wait loop continues. The timer's scheduled task is cancelled on its own executor
   * before the timer is reset.
   */
  fun destroy() {
    bannerCache.unloadedAds.forEach { it.destroy() }
    bannerCache.loadedAds.forEach { it.destroy() }
    bannerCache.unloadedAds.clear()
    bannerCache.loadedAds.clear()
    scope.cancel()
    rotationJob = null
    idleTimer.executor.execute { idleTimer.cancelScheduledTask() }
    idleTimer.reset()
  }

  enum class BannerState {
    /**
     * The state when the manager is ready to perform a rotation.
     * This is the initial state.
     */
    READY_TO_ROTATE,

    /**
     * The state when a rotation has occurred and the new ad is waiting to become visible.
     * This state is active until scheduleRotation is called for the new ad.
     */
    WAITING_FOR_IMPRESSION,

    /**
     * An ad is loaded, visible, and its scheduled rotation has started running.
     */
    ACTIVE
  }
}
