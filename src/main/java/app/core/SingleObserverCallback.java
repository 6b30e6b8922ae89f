/*
 * Observer callbacks for a subscription, completion, an error, or a single value.
 */
package app.core;

public interface SingleObserverCallback {


    void onComplete();

    void onError(Throwable e);

    void onSubscribe(io.reactivex.rxjava3.disposables.a d);

    void onSuccess(Object value);
}
