/*
 * Singleton observable that passes each subscriber to EmptyDisposable.a and reports null as its
 * scalar value.
 */
package app.core;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class EmptyObservable extends Observable2 implements ScalarValueSupplier {
    public static final EmptyObservable INSTANCE = new EmptyObservable();

    @Override
    public void subscribeActual(Observer3 observable) {
        EmptyDisposable.a(observable);
    }

    @Override
    public Object get() {
        return null;
    }
}
