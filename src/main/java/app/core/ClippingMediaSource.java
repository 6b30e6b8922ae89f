/*
 * Wraps another media source so that playback sees only a slice of its first window, given by a
 * start position and an optional end position. Each refresh of the inner timeline goes through
 * refreshClippedTimeline. That method computes the slice, stores its absolute bounds in startUs
 * and endUs, pushes them to every live ClippingMediaPeriod and publishes a ClippingTimeline. A
 * failed clip is kept in clippingError and copied to the live periods. It is rethrown on the next
 * prepare until release clears it.
 */
package app.core;

import com.google.android.exoplayer2.source.ClippingMediaSource$IllegalClippingException;

import java.util.ArrayList;

/**
 * Provides a clipped view of a specified source.
 */
public final class ClippingMediaSource extends WrappingMediaSource {
	public final long startPositionUs;
	/**
	 * Long.MIN_VALUE means no end: refreshClippedTimeline then keeps endUs at Long.MIN_VALUE
	 * instead of adding the window offset.
	 */
	public final long endPositionUs;

	public final boolean enableInitialDiscontinuity;
	public final boolean allowDynamicClippingUpdates;
	public final boolean relativeToDefaultPosition;

	public final ArrayList mediaPeriods;
	public final TimelineWindow window;

	public ClippingTimeline clippingTimeline;
	public ClippingMediaSource$IllegalClippingException clippingError;
	/**
	 * Absolute clip bounds, window offset included, handed to each period that createPeriod
	 * builds.
	 */
	public long startUs;
	public long endUs;

	public ClippingMediaSource(
			InnerMediaSource mediaSource,
			long startPositionUs,
			long endPositionUs,
			boolean enableInitialDiscontinuity,
			boolean allowDynamicClippingUpdates,
			boolean relativeToDefaultPosition) {
		super(mediaSource);

		// Fails fast with NullPointerException on a null source; the start position must be zero
		// or more.
		mediaSource.getClass();
		Assertions.checkArgument(startPositionUs >= 0L);

		this.startPositionUs = startPositionUs;
		this.endPositionUs = endPositionUs;
		this.enableInitialDiscontinuity = enableInitialDiscontinuity;
		this.allowDynamicClippingUpdates = allowDynamicClippingUpdates;
		this.relativeToDefaultPosition = relativeToDefaultPosition;
		this.mediaPeriods = new ArrayList<>();
		this.window = new TimelineWindow();
	}

	@Override
	public final void prepareSourceInternal() {
		try {
			ClippingMediaSource$IllegalClippingException clippingError = this.clippingError;
			if (clippingError != null) {
				// A clip that failed during a refresh is rethrown here, so preparing again reports
				// it instead of preparing the inner source.
				throw clippingError;
			}
			super.prepareSourceInternal();
		} catch (Throwable undeclared$) {
			// rethrow$ lets the checked clipping exception leave a method that declares none,
			// without wrapping it.
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public final void onSourceInfoRefreshed(Timeline2 timeline) {
		// Once a clipping error is stored, later timeline updates are ignored until release clears
		// the error.
		if (this.clippingError != null) {
			return;
		}

		refreshClippedTimeline(timeline);
	}

	@Override
	public final void releaseSourceInternal() {
		super.releaseSourceInternal();
		// Cleared so that a fresh prepare recomputes the clip from scratch.
		this.clippingError = null;
		this.clippingTimeline = null;
	}

	@Override
	public final MediaPeriod createPeriod(
			EventItem id, BufferAllocator allocator, long startPositionUs) {
		MediaPeriod mediaPeriod =
			mediaSource.createPeriod(id, allocator, startPositionUs);
		ClippingMediaPeriod clippingPeriod =
			new ClippingMediaPeriod(
				mediaPeriod, this.enableInitialDiscontinuity, this.startUs, this.endUs);
		this.mediaPeriods.add(clippingPeriod);
		return clippingPeriod;
	}

	@Override
	public final void releasePeriod(MediaPeriod mediaPeriod) {
		ArrayList mediaPeriods = this.mediaPeriods;
		// checkState fails if the period was not created by this source or was already released.
		Assertions.checkState(mediaPeriods.remove(mediaPeriod));
		mediaPeriod = ((ClippingMediaPeriod) mediaPeriod).mediaPeriod;
		mediaSource.releasePeriod(mediaPeriod);

		// With dynamic updates off, the clip stays frozen while periods exist; after the last one
		// is released, it is recomputed from the stored inner timeline.
		if (mediaPeriods.isEmpty() && !this.allowDynamicClippingUpdates) {
			refreshClippedTimeline(this.clippingTimeline.timeline);
		}
	}

	public final void refreshClippedTimeline(Timeline2 timeline) {
		TimelineWindow window = this.window;
		timeline.getWindow(0, window);
		long windowPositionInPeriodUs = window.firstPeriodOffsetUs;
		long endPositionUs = this.endPositionUs;

		ClippingTimeline clippingTimeline = this.clippingTimeline;
		ArrayList mediaPeriods = this.mediaPeriods;
		long clippedStartUs;
		long clippedEndUs;
		// Frozen case: keep the stored absolute bounds and only convert them to window-relative
		// positions by subtracting the current window offset.
		if (clippingTimeline != null && !mediaPeriods.isEmpty() && !this.allowDynamicClippingUpdates) {
			clippedStartUs = this.startUs - windowPositionInPeriodUs;
			clippedEndUs =
				endPositionUs != Long.MIN_VALUE ? this.endUs - windowPositionInPeriodUs : Long.MIN_VALUE;
		} else {
			clippedStartUs = this.startPositionUs;
			// Example: start 1,000,000, end 5,000,000, default position 2,000,000 and window
			// offset 500,000 give a relative clip of 3,000,000 to 7,000,000, and absolute startUs
			// 3,500,000 and endUs 7,500,000.
			if (this.relativeToDefaultPosition) {
				long windowDefaultPositionUs = window.defaultPositionUs;
				clippedStartUs += windowDefaultPositionUs;
				clippedEndUs = windowDefaultPositionUs + endPositionUs;
			} else {
				clippedEndUs = endPositionUs;
			}

			this.startUs = windowPositionInPeriodUs + clippedStartUs;
			this.endUs =
				endPositionUs != Long.MIN_VALUE ? windowPositionInPeriodUs + clippedEndUs : Long.MIN_VALUE;

			// Existing periods take the new bounds, so they clip at the same place as periods
			// created later.
			for (int i = 0, mediaPeriodsSize = mediaPeriods.size(); i < mediaPeriodsSize; i++) {
				ClippingMediaPeriod mediaPeriod = (ClippingMediaPeriod) mediaPeriods.get(i);
				mediaPeriod.startUs = this.startUs;
				mediaPeriod.endUs = this.endUs;
			}
		}

		try {
			this.clippingTimeline =
				new ClippingTimeline(timeline, clippedStartUs, clippedEndUs);
		} catch (ClippingMediaSource$IllegalClippingException e) {
			this.clippingError = e;
			for (int i = 0; i < mediaPeriods.size(); i++) {
				((ClippingMediaPeriod) mediaPeriods.get(i)).clippingError = this.clippingError;
			}
			return;
		}
		this.refreshSourceInfo(this.clippingTimeline);
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
