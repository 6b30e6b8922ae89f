/*
 * Completion callback reporting success, or failure with a message.
 */
package app.core;

public interface RecordCallback {
    void onComplete();
    void onError(String message);
}
