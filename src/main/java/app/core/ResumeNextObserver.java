/*
 * Observer that forwards items and completion downstream. On the first error it asks
 * resumeFunction for a fallback source and subscribes itself to it, so the fallback's events reach
 * the same downstream. onSubscribe passes each new disposable, from the original source and from
 * the fallback, to DisposableHelper.c together with the upstream holder. resumed allows only one
 * switch, so a second error goes downstream, or to ErrorLogger once done is set.
 */
package app.core;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;

public final class ResumeNextObserver implements Observer3 {
    public final Observer3 downstream;
    public final ClosableProvider resumeFunction;
    public boolean done;
    public boolean resumed;
    public final SequentialDisposable upstream;

    public ResumeNextObserver(Observer3 delegate, ClosableProvider resumeFunction) {
        this.downstream = delegate;
        this.resumeFunction = resumeFunction;
        this.upstream = new SequentialDisposable();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.c(this.upstream, d);
    }

    @Override
    public final void onNext(Object t) {
        // Items that arrive after completion are dropped.
        if (!this.done) {
            this.downstream.onNext(t);
        }
    }

    @Override
    public final void onError(Throwable t) {
        SourceObservable observableSource;
        // resumed is set before the function is called, so an error from the fallback source takes
        // the other branches instead of resuming again.
        if (!this.resumed) {
            this.resumed = true;
            try {
                observableSource = (SourceObservable) this.resumeFunction.apply(t);
            } catch (Throwable exc) {
                // After throwIfFatal, the function's failure and the original error reach
                // downstream together in one CompositeException.
                FatalErrors.throwIfFatal(exc);
                this.downstream.onError(new CompositeException(t, exc));
                return;
            }
            // A null fallback reaches downstream as a NullPointerException whose cause is the
            // original error.
            if (observableSource == null) {
                NullPointerException npe = new NullPointerException("Observable is null");
                npe.initCause(t);
                this.downstream.onError(npe);
                return;
            }
            // Switch to the fallback source, re-using this observer.
            observableSource.subscribe(this);
        } else if (this.done) {
            // Errors after completion are not sent downstream, which has already received
            // onComplete.
            ErrorLogger.logError(t);
        } else {
            this.downstream.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            // Setting resumed as well means a later error skips the resume path and, because done
            // is set, goes to ErrorLogger.
            this.resumed = true;
            this.downstream.onComplete();
        }
    }
}
