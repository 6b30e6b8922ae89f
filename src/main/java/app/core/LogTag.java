/*
 * Holds a log tag equal to AdSessionHelper's simple class name, read once when this class loads.
 */
package app.core;

public abstract class LogTag {
    public static final String TAG = AdSessionHelper.class.getSimpleName();
}
