/*
 * Wraps each upstream value in a TimedValue holding the time since the previous value, read from
 * the TimeSource in the given unit. lastTime is first set at subscription, so the first interval
 * is measured from subscribe: with subscribe at 100 ms and values at 130 and 180, the intervals
 * are 30 and 50.
 */
package app.core;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.TimeUnit;

public final class TimeIntervalObserver implements Observer3, io.reactivex.rxjava3.disposables.a {
    public long lastTime;
    public final Observer3 downstream;
    public final TimeUnit timeUnit;
    public io.reactivex.rxjava3.disposables.a upstream;
    public final TimeSource scheduler;

    public TimeIntervalObserver(Observer3 observer3, TimeUnit timeUnit, TimeSource timeSource) {
        this.downstream = observer3;
        this.scheduler = timeSource;
        this.timeUnit = timeUnit;
    }

    @Override
    public final void dispose() {
        this.upstream.dispose();
    }

    @Override // app.core.Observer3
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override // app.core.Observer3
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }

    @Override // app.core.Observer3
    public final void onNext(Object obj) {
        long now = this.scheduler.now(this.timeUnit);
        long j = this.lastTime;
        this.lastTime = now;
        TimedValue timedValue = new TimedValue(obj, now - j, this.timeUnit);
        this.downstream.onNext(timedValue);
    }

    @Override // app.core.Observer3
    public final void onSubscribe(io.reactivex.rxjava3.disposables.a disposable) {
        // The disposable is stored and downstream subscribed only when DisposableHelper.h accepts
        // it. This observer itself is handed down, so disposing downstream reaches upstream.
        if (DisposableHelper.h(this.upstream, disposable)) {
            this.upstream = disposable;
            this.lastTime = this.scheduler.now(this.timeUnit);
            this.downstream.onSubscribe(this);
        }
    }
}
