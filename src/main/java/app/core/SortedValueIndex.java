/*
 * Extends ValueIndex with lookups that return a key's values as sorted sets.
 */
package app.core;

import java.util.SortedSet;

public interface SortedValueIndex extends ValueIndex {
    SortedSet sortedValues(Object key);

    SortedSet get(Object key);
}
