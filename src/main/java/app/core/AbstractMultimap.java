/*
 * Base for a map from each key to a collection of values. Subclasses build the map view, entry
 * collection, key set and value collection, and this class caches each of those four in a
 * transient field the first time it is requested. Lookups such as containsValue, containsEntry and
 * remove read through the asMap view, and equality, hashing and toString also come from that view,
 * so all of them reflect the same per-key collections.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap implements MultiValueMap {
    /**
     * Lazily filled view caches: each stays null until its accessor first runs and is then reused.
     * They are transient, so they are not serialized.
     */
    public transient Collection entries;
    public transient Set keys;
    public transient Collection valueCollection;
    public transient Map asMap;

    public abstract Map createAsMap();

    public abstract Collection createEntries();

    public abstract Iterator createEntryIterator();

    public abstract Set createKeySet();

    public abstract Collection createValues();

    /**
     * Walks every per-key collection in turn, so the cost grows with the total number of values.
     * An empty map returns false at once.
     */
    public boolean containsValue(Object value) {
        Iterator it = asMap().values().iterator();
        while (it.hasNext()) {
            if (((Collection) it.next()).contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MultiValueMap)) {
            return false;
        }
        // Equality depends only on the asMap views, so two multimaps of different concrete classes
        // are equal when their key-to-collection maps are equal.
        return asMap().equals(((MultiValueMap) obj).asMap());
    }

    @Override
    public int hashCode() {
        return asMap().hashCode();
    }

    @Override
    public Map asMap() {
        Map map = this.asMap;
        if (map != null) {
            return map;
        }
        Map createAsMap = createAsMap();
        this.asMap = createAsMap;
        return createAsMap;
    }

    @Override
    public final String toString() {
        return asMap().toString();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean containsEntry(Object key, Object value) {
        // A key with no collection in asMap yields false instead of failing on a null collection.
        Collection collection = (Collection) asMap().get(key);
        return collection != null && collection.contains(value);
    }

    @Override
    public boolean remove(Object key, Object value) {
        Collection collection = (Collection) asMap().get(key);
        // Returns false when the key is absent or the value is not in that key's collection. Only
        // the single value is removed.
        return collection != null && collection.remove(value);
    }

    @Override
    public Collection values() {
        Collection collection = this.valueCollection;
        if (collection != null) {
            return collection;
        }
        Collection createValues = createValues();
        this.valueCollection = createValues;
        return createValues;
    }

    public final void putAllIfNotEmpty(String key, ArrayList collection) {
        // An empty list returns before get(key) is called, so nothing is looked up or added for
        // that key.
        if (!collection.isEmpty()) {
            get(key).addAll(collection);
        }
    }

    @Override
    public Set keySet() {
        Set set = this.keys;
        if (set != null) {
            return set;
        }
        Set createKeySet = createKeySet();
        this.keys = createKeySet;
        return createKeySet;
    }

    public Iterator valueIterator() {
        // Values are produced by wrapping the entries iterator, not by walking the values view.
        Iterator iterator = entries().iterator();
        return new MappedIterator(iterator, 1);
    }

    @Override
    public Collection entries() {
        Collection collection = this.entries;
        if (collection != null) {
            return collection;
        }
        Collection createEntries = createEntries();
        this.entries = createEntries;
        return createEntries;
    }
}
