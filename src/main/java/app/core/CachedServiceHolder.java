/*
 * Holds two shared cache references in static volatile fields.
 */
package app.core;

public abstract class CachedServiceHolder {
    public static volatile PrimaryCache primaryCache;
    public static volatile SecondaryCache secondaryCache;
}
