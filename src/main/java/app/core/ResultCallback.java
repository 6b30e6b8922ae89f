/*
 * Callback with one method for a result and one for a failure.
 */
package app.core;

public interface ResultCallback {
    void onSuccess(Object result);
    void onFailure(Throwable throwable);
}
