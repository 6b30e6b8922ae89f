/*
 * Pairs a map with a counter shared by every instance.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class KeyedCounter {

    public final Map map;


    /**
     * Static, so all instances share one sequence; it starts at 0.
     */
    public static final AtomicLong nextId = new AtomicLong();


    public KeyedCounter(Map map) {
        this.map = map;
    }
}
