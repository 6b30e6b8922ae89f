/*
 * Callback told of success, or of failure through a DrawableLoadResult.
 */
package app.core;

public interface ResultCallback2 {
    void onError(DrawableLoadResult error);

    void onSuccess();
}
