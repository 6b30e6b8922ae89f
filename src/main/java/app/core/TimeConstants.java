/*
 * Three minutes in milliseconds, 180000, computed through TimeUnit when the class loads.
 */
package app.core;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final long THREE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(3L);
}
