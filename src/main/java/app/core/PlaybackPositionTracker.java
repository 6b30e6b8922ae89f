/*
 * Tracks a playback position that, once started, advances with the clock's elapsed real time,
 * scaled by the current playback speed. positionUs is the position at startRealtimeMs, and
 * getPositionUs adds the time elapsed since then. The setters re-anchor both values, so seeks and
 * speed changes apply from that moment on.
 */
package app.core;

import android.os.SystemClock;

public final class PlaybackPositionTracker implements MediaClock {
	public final Clock clock;

	public boolean started;
	public long startRealtimeMs;
	public long positionUs;
	public PlaybackParameters playbackParameters;

	public PlaybackPositionTracker(Clock clock) {
		this.clock = clock;
		this.playbackParameters = PlaybackParameters.DEFAULT;
	}

	@Override
	public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
		if (this.started) {
			// Freezes the position reached under the old speed before switching, so that earlier
			// elapsed time is not rescaled by the new speed.
			setPositionUs(getPositionUs());
		}
		this.playbackParameters = playbackParameters;
	}

	@Override
	public final PlaybackParameters getPlaybackParameters() {
		return this.playbackParameters;
	}

	public final void setPositionUs(long positionUs) {
		this.positionUs = positionUs;
		if (this.started) {
			this.startRealtimeMs = this.clock.elapsedRealtime();
		}
	}

	public final void start() {
		// Starting twice keeps the first anchor time.
		if (!this.started) {
			this.startRealtimeMs = this.clock.elapsedRealtime();
			this.started = true;
		}
	}

	@Override
	public final long getPositionUs() {
		long positionUs = this.positionUs;
		if (this.started) {
			long elapsedSinceStartMs = this.clock.elapsedRealtime() - this.startRealtimeMs;
			// At speed 1 the elapsed milliseconds go through BinarySearch.msToUs; at any other
			// speed they are multiplied by the parameters' usPerMs.
			elapsedSinceStartMs = this.playbackParameters.speed == 1f
				? BinarySearch.msToUs(elapsedSinceStartMs)
				: elapsedSinceStartMs * this.playbackParameters.usPerMs;
			positionUs += elapsedSinceStartMs;
		}

		return positionUs;
	}
}
