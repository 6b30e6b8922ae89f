/*
 * Holds an SDK's dependencies as lazy properties, each built on first access from the given
 * components. Many factories receive this locator, so building one property may pull in others.
 * videoRepository picks one of two video repositories by SDK mode and logs the choice, and
 * sdkRepository exposes mainRepository under another type.
 */
package app.core

import com.chartboost.sdk.impl.e1
import com.chartboost.sdk.impl.xc
import java.util.concurrent.atomic.AtomicReference

class ServiceLocator(
  androidComponent: AndroidComponent,
  executorComponent: ExecutorComponent,
  privacyComponent: LazyComponentHolder,
  trackerComponent: TrackerComponent,
) {
    val trackerRepository by lazy(e1.q(this, trackerComponent))
    val privacyRepository by lazy(e1.r(privacyComponent))
    val mainRepository by lazy(e1.t(androidComponent, this, privacyComponent))
    val androidInfo by lazy(e1.f(androidComponent))
    val eventStore by lazy(e1.p(executorComponent, this, androidComponent, trackerComponent))
    val singletonFactory by lazy(e1.x.b)
    val deviceInfo by lazy(e1.v(androidComponent))
    val networkProvider by lazy(e1.s(androidComponent))
    val sessionStore by lazy(e1.l(androidComponent, this))
    val localStore by lazy(e1.j(androidComponent, this))
    val configRef by lazy(e1.u(SdkGlobals.sdkConfigFactory, androidComponent))
    val lazyLoader by lazy(e1.o.b)
    val trackingHelper by lazy(e1.g(executorComponent, this, trackerComponent))
    val clock by lazy(e1.e.b)
    val eventQueue by lazy(e1.w.b)
    val logger by lazy(e1.h.b)
    val retryPolicy by lazy(e1.i(this))
    val networkStatus by lazy(e1.n(androidComponent))
    val sdkMode by lazy(e1.a0(this))
    val primaryVideoRepo by lazy(e1.d0(this, executorComponent))
    val secondaryVideoRepo by lazy(e1.c0(this))
    val bannerRepo by lazy(e1.z(this))
    val cacheRepo by lazy(e1.c(this))
    val adRepo by lazy(e1.b(this))
    val uuidGenerator by lazy(e1.b0.b)
    val timeSource by lazy(e1.y.b)
    val placementRepo by lazy(e1.m(this))
    val fileCache by lazy(e1.k(androidComponent))
    val appInfo by lazy(e1.d(androidComponent))

    /**
     * Casts the lazily built configuration value, so a ClassCastException follows if it is not an
     * AtomicReference.
     */
    val atomicRef: AtomicReference<*>
        get() = configRef as AtomicReference<*>

  val videoRepository: AdCache
    get() {
      val sdkMode = sdkMode
      // With no else branch, this when must cover every mode value, so a new mode needs a branch
      // here. Only the chosen repository's lazy property is built.
      val repo: AdCache = when (sdkMode) {
        xc.b.STANDARD -> primaryVideoRepo
        xc.b.ACTIVITY -> secondaryVideoRepo
      }
      Logger2.log(SdkGlobals.TAG, "Video repository: $repo")
      return repo
    }

  val sdkRepository: BidRequestFactory
    get() = mainRepository
}
