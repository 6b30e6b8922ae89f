/*
 * Stores a request dispatcher, an event cache and an event tracker, and reads vb.a.b once at
 * construction.
 */
package app.core

import com.chartboost.sdk.impl.vb

internal class TrackingEventDispatcher(
    private val networkService: AdRequestDispatcher,
    private val trackingEventCache: EventCache,
    private val eventTracker: EventTracker,
) {
    private val jsonFactory = vb.a.b
}
