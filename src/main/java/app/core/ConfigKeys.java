/*
 * Holds one shared FilePair built from six fixed key strings, created once when the class loads.
 */
package app.core;

public abstract class ConfigKeys {
    public static final FilePair keys =
            FilePair.of("nm", "c", "o", "fillEnabled", "r", "hd");
}
