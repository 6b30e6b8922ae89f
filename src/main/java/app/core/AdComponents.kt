/*
 * Groups the components an ad needs: eight are passed in at construction, and sixteen more are
 * Kotlin lazy values whose initializers come from e0, thirteen of them built from this instance
 * and three taken as they are. Each lazy value is created on the first read of its value and then
 * reused, using Kotlin's default synchronized lazy mode.
 */
package app.core

import com.chartboost.sdk.impl.e0

internal class AdComponents(
    val androidComponent: AndroidComponent,
    val applicationComponent: ServiceLocator,
    val adType: AdType,
    val renderComponent: AppComponentHolder,
    val openMeasurementComponent: SdkModuleHolder,
    val assetComponent: AdapterVersionInfo?,
    val impressionComponent: ImpressionComponent,
    val trackerComponent: TrackerComponent,
) {
    val assetLoaderLazy = lazy(e0.c(this))
    val privacyLazy = lazy(e0.d(this))
    val dateProviderLazy = lazy(e0.n.b)
    val viewBaseLazy = lazy(e0.o(this))
    val contextProviderLazy = lazy(e0.j(this))
    val eventTrackerLazy = lazy(e0.a(this))
    val sdkConfigLazy = lazy(e0.i(this))
    val billingImlLazy = lazy(e0.h(this))
    val capturerLazy = lazy(e0.k.b)
    val clickDelegateLazy = lazy(e0.e(this))
    val openMeasurementImlLazy = lazy(e0.p(this))
    val compatProviderLazy = lazy(e0.b(this))
    val activityProvidersLazy = lazy(e0.f(this))
    val webViewContainerLazy = lazy(e0.l(this))
    val videoCacheLazy = lazy(e0.m.b)
    val viewProtocolLazy = lazy(e0.g(this))
}
