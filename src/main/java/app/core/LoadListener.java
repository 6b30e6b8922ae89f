/*
 * Callback for a load operation, with separate notifications for start, successful finish and
 * failure with a message.
 */
package app.core;

public interface LoadListener {
    void onFinish();

    void onError(String msg);

    void onStart();
}
