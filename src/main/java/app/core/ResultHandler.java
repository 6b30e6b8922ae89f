/*
 * Receives a result value together with its origin.
 */
package app.core;

public interface ResultHandler {
    void onResult(Object value, ResultOrigin origin);
}
