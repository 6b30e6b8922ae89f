/*
 * Models a timeline with no windows and no periods. Both count methods report zero and every
 * lookup fails.
 */
package app.core;

public final class EmptyTimeline extends Timeline2 {
    @Override // app.core.Timeline2
    public final int getIndexOfPeriod(Object uid) {
        // No uid can match, so -1 signals "not found" for every input.
        return -1;
    }

    @Override // app.core.Timeline2
    public final TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        // No index is valid when the period count is 0, so every call throws.
        throw new IndexOutOfBoundsException();
    }

    @Override // app.core.Timeline2
    public final int getPeriodCount() {
        return 0;
    }

    @Override // app.core.Timeline2
    public final Object getUidOfPeriod(int periodIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override // app.core.Timeline2
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionMs) {
        // With zero windows every index is out of range, and the passed window is never filled in.
        throw new IndexOutOfBoundsException();
    }

    @Override // app.core.Timeline2
    public final int getWindowCount() {
        return 0;
    }
}
