/*
 * Conditional variant of the run-on subscriber: it supplies onSubscribe, which stores the upstream
 * only after validate accepts it, plus the run entry point the base leaves open.
 */
package io.reactivex.rxjava3.internal.operators.parallel;

final class ParallelRunOn$RunOnConditionalSubscriber<T> extends ParallelRunOn$BaseRunOnSubscriber<T> {
    @Override
    public final void onSubscribe(app.core.Subscription subscription) {
        if (io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            throw null;
        }
    }

    @Override
    public final void run() {
        throw null;
    }
}
