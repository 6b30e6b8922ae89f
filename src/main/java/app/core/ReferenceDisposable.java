/*
 * Keeps an rxjava3 observer's upstream Disposable in an AtomicReference so it is set at most once
 * and can be disposed from any thread. onSubscribe installs the first Disposable by
 * compare-and-set, and dispose replaces it with DisposableHelper's DISPOSED marker.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceDisposable implements Observer3,
        Disposable {
    public final AtomicReference reference = new AtomicReference();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.reference);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        AtomicReference atomicReference = this.reference;
        Class<?> cls = getClass();
        Objects.requireNonNull(disposable, "next is null");
        // The loop retries only when compareAndSet fails while the slot still reads null; once the
        // slot holds anything, the incoming disposable is disposed.
        while (!atomicReference.compareAndSet(null, disposable)) {
            if (atomicReference.get() != null) {
                disposable.dispose();
                // If the observer was already disposed, the late disposable is dropped quietly; a
                // live earlier one means a second subscription, which is reported with this
                // subclass.
                if (!(atomicReference.get() == DisposableHelper.DISPOSED)) {
                    SubscriptionErrors.reportMultipleSubscription(cls);
                    return;
                }
                return;
            }
        }
    }
}
