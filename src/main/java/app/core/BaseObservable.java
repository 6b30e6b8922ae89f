/*
 * Gives subscribers one entry point that rejects a null observer and turns any failure in
 * subscribeActual into a NullPointerException.
 */
package app.core;

import java.util.Objects;

public abstract class BaseObservable implements ObservableSource {
    public final void subscribe(Observer2 serializedObserver) {
        Objects.requireNonNull(serializedObserver, "observer is null");
        try {
            subscribeActual(serializedObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e2) {
            ThrowableUtil.throwIfFatal(e2);
            NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
            nullPointerException.initCause(e2);
            throw nullPointerException;
        }
    }

    public abstract void subscribeActual(Observer2 serializedObserver);
}
