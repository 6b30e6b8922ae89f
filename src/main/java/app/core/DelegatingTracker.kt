/*
 * A singleton that forwards each tracking call shown here to one delegate, built once by
 * EventTrackerFactory when the object is first initialised.
 */
package app.core

object DelegatingTracker : EventTracker2 {
    val delegate: EventTracker2 = EventTrackerFactory.create()

    override fun AdEvent.enrich(): AdEvent {
        // with(delegate) puts the delegate's member extensions in scope, so the labelled receiver
        // reaches the delegate's enrich instead of recursing into this override.
        return with(delegate) { this@enrich.enrich() }
    }

    override fun AdEvent.normalize(): AdEvent {
        return with(delegate) { this@normalize.normalize() }
    }

    override fun AdEvent.filter(): AdEvent {
        return with(delegate) { this@filter.filter() }
    }

    override fun track(event: AdEvent) {
        delegate.track(event)
    }

    override fun AdRequest4.convert(): AdRequest4 {
        return with(delegate) { this@convert.convert() }
    }

    override fun AdResult.sanitize(): AdResult {
        return with(delegate) { this@sanitize.sanitize() }
    }

    override fun logEvent(type: String, location: String) {
        delegate.logEvent(type, location)
    }
}
