/*
 * Holds a single static ConcurrentHashMap shared across the whole process. Entries are added and
 * read outside this class.
 */
package app.core;

import java.util.concurrent.ConcurrentHashMap;

public abstract class InstanceRegistry {
    public static final ConcurrentHashMap a = new ConcurrentHashMap();
}
