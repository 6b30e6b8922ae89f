/*
 * Flowable subscriber for a seeded scan that also serves as the downstream's Subscription. The
 * AtomicInteger it extends counts pending work, and only the call that raises it from zero
 * continues. onComplete and onNext ignore their signals, and errors go to a shared logger.
 */
package io.reactivex.rxjava3.internal.operators.flowable;

import java.util.concurrent.atomic.AtomicInteger;

final class FlowableScanSeed$ScanSeedSubscriber<T, R> extends AtomicInteger implements app.core.FlowSubscriber, app.core.Subscription {
    public app.core.Subscription upstream;

    @Override
    public final void cancel() {
        this.upstream.cancel();
        // Upstream is cancelled first; then only the caller that finds the counter at zero
        // proceeds.
        if (getAndIncrement() == 0) {
            throw null;
        }
    }

    @Override
    public final void onComplete() {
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
        // Stores the upstream only when validate finds no earlier subscription; a duplicate is
        // cancelled by the helper.
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            throw null;
        }
    }

    @Override
    public final void request(long j) {
        // Non-positive request amounts fail validate and are not added.
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(j)) {
            app.core.RxBackpressure.add(null, j);
            throw null;
        }
    }
}
