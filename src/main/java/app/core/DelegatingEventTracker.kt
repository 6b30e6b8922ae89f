/*
 * Forwards every EventTracker2 call unchanged to the wrapped eventTracker and returns its result.
 * It adds no behaviour of its own, so any exception from the delegate reaches the caller.
 */
package app.core

class DelegatingEventTracker(val eventTracker: EventTracker2) : EventTracker2 {

    override fun normalize(event: AdEvent): AdEvent

        = eventTracker.normalize(event)


    override fun enrich(event: AdEvent): AdEvent

        = eventTracker.enrich(event)


    override fun decorate(event: AdEvent): AdEvent

        = eventTracker.decorate(event)


    override fun track(event: AdEvent)

        = eventTracker.track(event)


    override fun transform(request: AdRequest4): AdRequest4

        = eventTracker.transform(request)


    override fun mapParams(result: AdResult): AdResult

        = eventTracker.mapParams(result)


    override fun logNavigation(type: String, location: String)

        = eventTracker.logNavigation(type, location)

}
