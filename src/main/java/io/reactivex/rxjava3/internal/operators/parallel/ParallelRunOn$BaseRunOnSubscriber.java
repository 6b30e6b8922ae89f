/*
 * Shared base for subscribers that also act as a Subscription and a Runnable, leaving onSubscribe
 * and run to subclasses. cancel, onComplete and onNext ignore their signals, and errors go to a
 * shared logger.
 */
package io.reactivex.rxjava3.internal.operators.parallel;

import java.util.concurrent.atomic.AtomicInteger;

abstract class ParallelRunOn$BaseRunOnSubscriber<T> extends AtomicInteger implements app.core.FlowSubscriber, app.core.Subscription, Runnable {
    public app.core.Subscription upstream;

    @Override
    public final void cancel() {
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
    public final void request(long j) {
        // Zero or negative amounts fail validate and are not added to the requested count.
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(j)) {
            app.core.RxBackpressure.add(null, j);
            throw null;
        }
    }
}
