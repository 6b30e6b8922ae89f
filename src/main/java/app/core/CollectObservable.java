/*
 * Subscribes to a source and gathers its items either into a java.util.stream.Collector (kind 0)
 * or into a Collection made by a Supplier (any other kind). subscribeActual builds a fresh
 * container for each subscription and then subscribes the source with an observer that fills it.
 * createObservable wraps the same source and param in another Observable2.
 */
package app.core;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collector;

public final class CollectObservable extends BaseObservable implements ObservableTransformer {

    public final Observable2 source;

    public final int kind;

    public final Object param;

    public CollectObservable(final Observable2 source, final Object param, int kind){
        this.kind = kind;
        this.source = source;
        this.param = param;
    }

    /**
     * Uses kind 1 with a ListSupplier sized by initial.
     */
    public CollectObservable(final Observable2 source, final int initial){
        kind = 1;
        this.source = source;
        param = new ListSupplier(initial);
    }

    @Override
    public final Observable2 createObservable(){
        // Any kind other than 0 treats param as a Supplier.
        switch (kind){
            default: return new ToCollectionObservable(source, (Supplier)this.param, 2);
            case 0: return new io.reactivex.rxjava3.internal.jdk8.a(source, (Collector)param, 0);
        }
    }

    @Override
    public final void subscribeActual(Observer2 observer){
        final EmptyDisposable disposable = EmptyDisposable.INSTANCE;
        final Observable2 source = this.source;
        final Object param = this.param;

        switch (kind){
            default: {
                Collection data;
                try {
                    // Called once per subscription, so subscribers never share a collection. A
                    // null result becomes a NullPointerException that is delivered through
                    // onError.
                    Object value = ((Supplier) param).get();
                    if (value == null) {
                        throw ExceptionHelper.createNullPointerException("The collectionSupplier returned a null Collection.");
                    }
                    data = (Collection) value;
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    // onSubscribe must come before onError. On failure the source is never
                    // subscribed.
                    observer.onSubscribe(disposable);
                    observer.onError(t);
                    return;
                }
                source.subscribe(new SwitchingObserver(observer, data, 4));
                break;
            }
            case 0: {
                final Collector collector = (Collector) param;
                Object container;
                BiConsumer accumulator;
                Function finisher;
                try {
                    // All three collector functions are fetched before subscribing, so a failure
                    // in any of them is reported the same way.
                    container = collector.supplier().get();
                    accumulator = collector.accumulator();
                    finisher = collector.finisher();
                } catch (Throwable t) {
                    Exceptions.throwIfFatal(t);
                    observer.onSubscribe(disposable);
                    observer.onError(t);
                    return;
                }
                source.subscribe(new CollectorSubscriber(observer, container, accumulator, finisher));
                break;
            }
        }
    }
}
