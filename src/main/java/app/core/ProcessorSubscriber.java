/*
 * Subscription source that forwards each subscriber to the wrapped processor and then marks the
 * completed flag.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProcessorSubscriber extends SubscriptionBase {
    public final io.reactivex.rxjava3.processors.a processor;
    public final AtomicBoolean completed;

    public ProcessorSubscriber(io.reactivex.rxjava3.processors.a processor) {
        this.processor = processor;
        this.completed = new AtomicBoolean();
    }

    @Override
    public final void subscribe(FlowSubscriber flowSubscriber) {
        this.processor.a(flowSubscriber);
        // The flag is set only after a(...) returns, so it stays false if that call throws.
        this.completed.set(true);
    }
}
