/*
 * Presents a Gson LinkedTreeMap as a set of either its entries or its keys, and keeps no elements
 * of its own. Every operation goes straight to the backing map. Entry lookups and removals call
 * the map's a(key, false) and accept the result only when its value equals the entry's value.
 * Removals then hand that result to c(node, true).
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class LinkedTreeMapView extends AbstractSet {

    public final LinkedTreeMap map;
    // 0 views the map's entries, any other value its keys
    public final int kind;

    public LinkedTreeMapView(LinkedTreeMap linkedTreeMap, int i) {
        super();
        this.kind = i;
        this.map = linkedTreeMap;
    }

    @Override
    public final void clear() {
        // Both kinds empty the whole backing map, so clearing the key view removes every mapping
        // too.
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        // An entry counts as present only when its key is found and the values match under
        // Objects.equals. For example, ("a", 1) against a map holding "a" → 2 gives false. A null
        // value matches a null value.
        switch (this.kind) {
            case 0:
                boolean z = false;
                if ((obj instanceof Map.Entry)) {
                    Map.Entry entry = (Map.Entry) obj;
                    LinkedTreeMap linkedTreeMap = this.map;
                    Object key = entry.getKey();
                    LinkedTreeMapNode node = null;
                    LinkedTreeMapNode candidate = null;
                    // A null key skips the lookup, so an entry with a null key is never reported
                    // as contained.
                    if (key != null) {
                        try {
                            candidate = linkedTreeMap.a(key, false);
                        } catch (ClassCastException e) {
                            // a key of an incomparable type is not in the map
                            candidate = null;
                        }
                    }
                    if (candidate != null && Objects.equals(candidate.value, entry.getValue())) {
                        node = candidate;
                    }
                    if (node != null) {
                        z = true;
                    }
                    return z;
                }
                return false;
            default:
                // The key view goes straight to containsKey.
                return this.map.containsKey(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // The iterator is built over the same map, with 0 for entries and 1 for keys.
                return new LinkedTreeMapIterator(this.map, 0);
            default:
                return new LinkedTreeMapIterator(this.map, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                // Removing an entry requires both key and value to match. Objects that are not
                // Map.Entry return false, since isEntry is false on that path.
                boolean isEntry = obj instanceof Map.Entry;
                if (isEntry) {
                    Map.Entry entry = (Map.Entry) obj;
                    LinkedTreeMap linkedTreeMap = this.map;
                    Object key = entry.getKey();
                    LinkedTreeMapNode node = null;
                    LinkedTreeMapNode candidate = null;
                    if (key != null) {
                        try {
                            candidate = linkedTreeMap.a(key, false);
                        } catch (ClassCastException e) {
                            // a key of an incomparable type is not in the map
                            candidate = null;
                        }
                    }
                    if (candidate != null && Objects.equals(candidate.value, entry.getValue())) {
                        node = candidate;
                    }
                    if (node != null) {
                        linkedTreeMap.c(node, true);
                        return true;
                    }
                    return false;
                }
                return isEntry;
            default:
                LinkedTreeMap linkedTreeMap2 = this.map;
                LinkedTreeMapNode found = null;
                // A null key returns false without touching the map.
                if (obj != null) {
                    try {
                        found = linkedTreeMap2.a(obj, false);
                    } catch (ClassCastException ignored) {
                        // a key of an incomparable type is not in the map
                    }
                }
                if (found == null) {
                    return false;
                }
                linkedTreeMap2.c(found, true);
                return true;
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Both views report the map's field f, because the entry set and the key set have
                // the same size.
                return this.map.f;
            default:
                return this.map.f;
        }
    }
}
