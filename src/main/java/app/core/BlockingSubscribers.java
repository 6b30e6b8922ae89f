/*
 * Runs an Rx-style observable on the calling thread. Notifications from the source go into a
 * queue, and a loop hands them to a subscriber. The loop blocks until the stream ends, the
 * subscriber disposes, or the thread is interrupted.
 */
package app.core;

import io.reactivex.rxjava3.internal.observers.BlockingObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.util.NotificationLite;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BlockingSubscribers {
    public static void subscribeCallbacks(Observable2 source, Consumer2 onNext, Consumer2 onError, Action onComplete) {
        Objects.requireNonNull(onNext, "onNext is null");
        Objects.requireNonNull(onError, "onError is null");
        Objects.requireNonNull(onComplete, "onComplete is null");
        subscribeBlocking(source, new LambdaObserver(onNext, onError, onComplete));
    }

    /**
     * onSubscribe gets the BlockingObserver before the source is subscribed, so the subscriber can
     * dispose it even before the first event arrives.
     */
    public static void subscribeBlocking(Observable2 source, Observer3 subscriber) {
        LinkedBlockingQueue queue = new LinkedBlockingQueue();
        BlockingObserver observer = new BlockingObserver(queue);
        subscriber.onSubscribe(observer);
        source.subscribe(observer);
        while (true) {
            if (observer.isDisposed()) {
                break;
            }
            // poll takes a ready item without blocking; take waits only when the queue is empty.
            Object element = queue.poll();
            if (element == null) {
                try {
                    element = queue.take();
                } catch (InterruptedException e) {
                    // On interrupt the upstream is disposed and the InterruptedException goes to
                    // the subscriber's onError.
                    observer.dispose();
                    subscriber.onError(e);
                    break;
                }
            }
            if (observer.isDisposed() || element == BlockingObserver.TERMINATED) {
                return;
            }
            boolean terminated = NotificationLite.b(element, subscriber);
            if (terminated) {
                return;
            }
        }
    }
}
