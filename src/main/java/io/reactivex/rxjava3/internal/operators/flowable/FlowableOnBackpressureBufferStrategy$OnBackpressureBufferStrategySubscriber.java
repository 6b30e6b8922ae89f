/*
 * Flowable subscriber that also serves as the downstream's Subscription. The AtomicInteger it
 * extends acts as a work-in-progress counter: only the call that raises it from zero goes on to
 * the drain step. Errors go to a shared error logger, and cancel always cancels upstream before
 * touching the counter.
 */
package io.reactivex.rxjava3.internal.operators.flowable;

import java.util.concurrent.atomic.AtomicInteger;

final class FlowableOnBackpressureBufferStrategy$OnBackpressureBufferStrategySubscriber<T> extends AtomicInteger implements app.core.FlowSubscriber, app.core.Subscription {
    public app.core.Subscription upstream;

    @Override
    public final void cancel() {
        this.upstream.cancel();
        // getAndIncrement lets concurrent signals race: later callers only bump the count and
        // leave the work to the caller already draining.
        if (getAndIncrement() == 0) {
            throw null;
        }
    }

    @Override
    public final void onComplete() {
        if (getAndIncrement() == 0) {
            throw null;
        }
    }

    @Override
    public final void onError(Throwable th) {
        app.core.ErrorLogger.onError(th);
    }

    @Override
    public final void onNext(Object obj) {
    }

    @Override
    public final void onSubscribe(app.core.Subscription subscription) {
        // validate accepts the subscription only when none is stored yet; on a second onSubscribe
        // the RxJava helper cancels the new one and reports it.
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            throw null;
        }
    }

    @Override
    public final void request(long j) {
        // validate rejects a request of zero or less, so such amounts never reach the
        // requested-count update.
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(j)) {
            app.core.RxBackpressure.add(null, j);
            throw null;
        }
    }
}
