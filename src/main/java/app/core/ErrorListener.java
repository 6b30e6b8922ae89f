/*
 * Receives error details through a single callback.
 */
package app.core;

public interface ErrorListener {
    void handleError(ErrorInfo error);
}
