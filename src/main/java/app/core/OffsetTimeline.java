/*
 * Pooled wrapper that shifts another Timeline3 by offsetUs: query times move back by the offset
 * before delegating and returned event times move forward by it. Call initialize first, then the
 * Timeline3 methods; recycle clears the timeline and returns the object to one of three pools
 * chosen by poolKind.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.List;

public final class OffsetTimeline extends PooledItem implements Timeline3 {
    /**
     * 0 selects a BufferPool via a MultiCallbackAdapter, 1 a VideoDecoderAdapter's ArrayDeque, any
     * other value an ArrayPool; the no-arg constructor fixes it at 0.
     */
    public final int poolKind;
    public long timeUs;
    /**
     * Null before initialize and after recycle; the delegating methods throw NullPointerException
     * while it is null.
     */
    public Timeline3 timeline;
    public long offsetUs;
    public Object owner;

    public OffsetTimeline() {
        this.poolKind = 0;
    }

    // Clears this buffer and hands it back to the pool that owns it.
    public final void recycle() {
        int kind = this.poolKind;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                BufferPool bufferPool = (BufferPool) ((MultiCallbackAdapter) owner).target;
                bufferPool.getClass();
                this.flags = 0;
                this.timeline = null;
                bufferPool.freeBuffers.add(this);
                return;
            }
            case 1: {
                ArrayDeque arrayDeque = (ArrayDeque) ((VideoDecoderAdapter) owner).data;
                // This pool holds at most two free items; recycling fails if two are already
                // queued or this one is already present.
                Checks.checkState(arrayDeque.size() < 2);
                Checks.checkArgument(!arrayDeque.contains(this));
                this.flags = 0;
                this.timeline = null;
                arrayDeque.addFirst(this);
                return;
            }
            default: {
                ArrayPool arrayPool = (ArrayPool) owner;
                synchronized (arrayPool.lock) {
                    this.flags = 0;
                    this.timeline = null;
                    // Stores at the old count, then increments; if inputs are queued, one waiting
                    // thread is woken.
                    int i = arrayPool.availableCount++;
                    arrayPool.availableOutputs[i] = this;
                    if (!arrayPool.queuedInputs.isEmpty() && arrayPool.availableCount > 0) {
                        arrayPool.lock.notify();
                    }
                    return;
                }
            }
        }
    }

    public OffsetTimeline(Releasable owner, int poolKind) {
        this.poolKind = poolKind;
        this.owner = owner;
    }

    public final void initialize(long timeUs, Timeline3 timeline, long offsetUs) {
        this.timeUs = timeUs;
        this.timeline = timeline;
        // Long.MAX_VALUE means use timeUs: initialize(5000000, t, Long.MAX_VALUE) sets offsetUs to
        // 5000000, so getCues(7000000) asks t for 2000000.
        this.offsetUs = offsetUs == Long.MAX_VALUE ? timeUs : offsetUs;
    }

    @Override
    public final List getCues(long timeUs) {
        Timeline3 timeline = this.timeline;
        timeline.getClass();
        return timeline.getCues(timeUs - this.offsetUs);
    }

    @Override
    public final long getEventTime(int index) {
        Timeline3 timeline = this.timeline;
        timeline.getClass();
        return timeline.getEventTime(index) + this.offsetUs;
    }

    @Override
    public final int getEventTimeCount() {
        Timeline3 timeline = this.timeline;
        timeline.getClass();
        return timeline.getEventTimeCount();
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        Timeline3 timeline = this.timeline;
        timeline.getClass();
        return timeline.getNextEventTimeIndex(timeUs - this.offsetUs);
    }
}
