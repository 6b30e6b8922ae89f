/*
 * Decrements field k of the given counter under the counter's monitor and returns the new value.
 */
package app.core;

public final class CountDecrementer extends CountHelper {


    @Override
    public final int decrementCounter(com.google.common.util.concurrent.d counter) {
        synchronized (counter) {
            return --counter.k;
        }
    }
}
