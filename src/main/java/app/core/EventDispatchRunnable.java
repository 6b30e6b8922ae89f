/*
 * Runnable that carries an index, a position and a duration to one of three handlers picked by
 * kind, so the call can be posted to run later. Kind 0 and the default branch hand the fields to
 * static methods on the target. Kind 1 builds a request from the target's broadcaster and sends it
 * as event 1006.
 */
package app.core;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.google.common.collect.ImmutableList;

/**
 * 事件分发 Runnable 类
 * 负责在特定的线程中执行事件分发逻辑。
 */
public final class EventDispatchRunnable implements Runnable {
    /**
     * 0 and 1 pick fixed branches and every other value falls to the default branch; target must
     * have the type that branch casts to, or the cast throws ClassCastException.
     */
    public final int kind; // 分支类型标识
    public final Object target; // 目标对象（如 EventDispatcher 或 Host）
    public final int index;
    public final long positionUs;
    public final long durationUs;

    public EventDispatchRunnable(Object target, int index, long positionUs, long durationUs, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.positionUs = positionUs;
        this.durationUs = durationUs;
    }

    /**
     * 执行分发逻辑。
     * 根据 kind 的不同，调用目标对象的不同方法进行事件分发。
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> AudioRendererEventListener.EventDispatcher.b(
                    (AudioRendererEventListener.EventDispatcher) this.target, // 音频渲染事件分发逻辑
                    this.index,
                    this.positionUs,
                    this.durationUs
            );
            case 1 -> {
                // 广播事件分发逻辑（1006 消息）
                EventBroadcaster broadcaster = ((DispatchHost) this.target).broadcaster;
                AdSessionContext sessionContext = broadcaster.sessionContext;
                // The request is built from the last item of the session's list, or from null when
                // that list is empty.
                EventRequest request = broadcaster.createRequest(((ImmutableList) sessionContext.items).isEmpty() ? null : (EventItem) ListUtils.getLast((ImmutableList) sessionContext.items));
                long positionUs = this.positionUs;
                long durationUs = this.durationUs;
                int index = this.index;
                // The same request object is passed both as the send target and inside the
                // EventMessage.
                broadcaster.sendEvent(request, 1006, new EventMessage(request, index, positionUs, durationUs));
            }
            default -> com.applovin.impl.q1.a.b( // 默认分发逻辑
                    (com.applovin.impl.q1.a) this.target,
                    this.index,
                    this.positionUs,
                    this.durationUs
            );
        }
    }
}
