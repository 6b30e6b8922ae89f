/*
 * Defers an analytics callback: invoke passes the stored event time, the flag and the listener
 * (cast to AnalyticsListener) to one of four static DefaultAnalyticsCollector methods. Kinds 0, 1
 * and 2 each select their own method, and any other kind uses the fourth.
 */
package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
	public final int kind;
	public final AnalyticsListener.EventTime eventTime;
	public final boolean playing;

	public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int kind, boolean playing) {
		this.kind = kind;
		this.eventTime = eventTime;
		this.playing = playing;
	}

	@Override
	public final void invoke(Object listener) {
		// A listener that is not an AnalyticsListener fails the cast with ClassCastException.
		switch (this.kind) {
			case 0:
				DefaultAnalyticsCollector.F(this.eventTime, this.playing, (AnalyticsListener) listener);
				break;
			case 1:
				DefaultAnalyticsCollector.M(this.eventTime, this.playing, (AnalyticsListener) listener);
				break;
			case 2:
				DefaultAnalyticsCollector.t0(this.eventTime, this.playing, (AnalyticsListener) listener);
				break;
			default:
				DefaultAnalyticsCollector.U(this.eventTime, this.playing, (AnalyticsListener) listener);
		}
	}
}
