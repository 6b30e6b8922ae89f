/*
 * Holds a log tag equal to LogTagSource's simple class name.
 */
package app.core;

public abstract class LogTags2 {
    public static final String TAG = LogTagSource.class.getSimpleName();
}
