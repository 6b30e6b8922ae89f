/*
 * Holds one shared ExecutorHolder, created once when the class loads.
 */
package app.core;

public abstract class SingletonHolder {
    public static final ExecutorHolder instance = new ExecutorHolder(1);
}
