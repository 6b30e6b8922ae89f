/*
 * Walks a HashBiMap's entries by following a per-index link array, returning a new MapEntry for
 * each index it visits. It snapshots a counter from the map, and hasNext, next and remove throw
 * ConcurrentModificationException once the map's value no longer matches that snapshot. remove
 * deletes the last returned entry through the map and then resyncs the snapshot to the map's
 * current counter.
 */
package app.core;

import com.google.common.collect.HashBiMap;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class BiMapEntryIterator extends Object implements Iterator {
    public final BiMapView view;
    public int expectedModCount;
    public int nextIndex;
    public int lastReturned;
    public int remaining;

    public BiMapEntryIterator(BiMapView view) {
        super();
        this.view = view;
        HashBiMap map = (HashBiMap) view.biMap;
        this.nextIndex = map.k;
        this.lastReturned = -1;
        this.expectedModCount = map.f;
        this.remaining = map.d;
    }

    public final boolean hasNext() {
        if (((HashBiMap) this.view.biMap).f != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        boolean hasMore = true;
        // Iteration ends when the link reads -2 or when the count taken at construction runs out.
        if (this.nextIndex == -2 || this.remaining <= 0) {
            hasMore = false;
        }
        return hasMore;
    }

    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        HashBiMap map = (HashBiMap) this.view.biMap;
        MapEntry entry = new MapEntry(map, this.nextIndex);

        this.lastReturned = this.nextIndex;

        // Advances by reading the link stored for the index just returned.
        this.nextIndex = map.n[this.nextIndex];
        this.remaining = this.remaining - 1;

        return entry;
    }

    public final void remove() {
        HashBiMap map = (HashBiMap) this.view.biMap;
        if (map.f != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        // next must come before each remove; lastReturned is reset to -1 below, so two removes in
        // a row fail.
        Preconditions6.checkRemove(this.lastReturned != -1);
        map.j(this.lastReturned, HashUtil.smearedHash(map.b[this.lastReturned]));
        if (this.nextIndex == map.d) {
            this.nextIndex = this.lastReturned;
        }
        this.lastReturned = -1;
        this.expectedModCount = map.f;
    }
}
