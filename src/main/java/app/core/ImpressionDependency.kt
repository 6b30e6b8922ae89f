/*
 * An immutable bundle of the collaborators one ad impression uses: resolvers, request and tracking
 * objects, the ad unit and its location, and three renderer callbacks.
 */
package app.core

import com.chartboost.sdk.impl.f7

data class ImpressionDependency(val urlResolver: UrlResolver, val intentResolver: IntentResolver, val clickRequest: ContactEdge, val clickTracking: AdEventTracker, val completeRequest: CallbackHub, val mediaType: f7, val openMeasurementImpressionCallback: OmidAdTracker, val appRequest: AppRequest, val downloader: Downloader, val viewProtocol: ViewProtocol, val adUnit: AdUnit, val adTypeTraits: AdType, val location: String, val impressionCallback: AdUnitRenderer, val impressionClickCallback: AdUnitRenderer, val adUnitRendererImpressionCallback: AdUnitRenderer, val eventTracker: EventTracker2)
