/*
 * Holds one shared ObjectFactory, created once when the class loads.
 */
package app.core;

public final class PoolHolder2 {
    public static final ObjectFactory pool = new ObjectFactory(26);
}
