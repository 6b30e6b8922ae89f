/*
 * Captures a tracker, parameter map, event name, data and timestamp, so that a later run() passes
 * them to a static f0 method picked by the type number given at construction.
 */
package app.core;

import com.my.tracker.obfuscated.f0;

import java.util.Map;

public final class DeferredTrackerEvent implements Runnable
{
	public final int type;
	public final f0 tracker;
	public final Map params;
	public final String eventName;
	public final String eventData;
	public final long timestamp;

	public DeferredTrackerEvent(f0 tracker, Map params, String eventName, String eventData, long timestamp, int ordinal)
	{
		this.type = ordinal;
		this.tracker = tracker;
		this.params = params;
		this.eventName = eventName;
		this.eventData = eventData;
		this.timestamp = timestamp;
	}

	public final void run()
	{
		// Type 0 calls e and any other value calls A. The timestamp passed is the one captured at
		// construction, not the time run() executes.
		switch(this.type)
		{
			case 0:
				f0.e(tracker, params, eventName, eventData, timestamp);
				return;
			default:
				f0.A(tracker, params, eventName, eventData, timestamp);
		}
	}
}
