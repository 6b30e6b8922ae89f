/*
 * Walks the nodes of a Gson LinkedTreeMap in their linked order, starting at the node after map.h
 * and stopping when next comes back to map.h. The map's g value is recorded at construction and
 * checked on every step, so a change made outside this iterator raises
 * ConcurrentModificationException. Kind 1 yields keys; any other kind yields the nodes themselves.
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkedTreeMapIterator implements Iterator {
    public final int kind;
    public final LinkedTreeMap map;
    public int expectedModCount;
    public LinkedTreeMapNode lastReturned;
    public LinkedTreeMapNode next;

    public LinkedTreeMapIterator(LinkedTreeMap map, int i) {
        this.kind = i;
        this.map = map;
        this.next = map.h.next;
        this.lastReturned = null;
        this.expectedModCount = map.g;
    }

    public final Object nextEntry() {
        return nextNode();
    }

    public final LinkedTreeMapNode nextNode() {
        LinkedTreeMapNode linkedTreeMapNode = this.next;
        LinkedTreeMap linkedTreeMap = this.map;
        if (linkedTreeMapNode == linkedTreeMap.h) {
            throw new NoSuchElementException();
        }
        // The end check runs first, so an exhausted iterator throws NoSuchElementException even if
        // the map has also changed.
        if (linkedTreeMap.g != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        this.next = linkedTreeMapNode.next;
        this.lastReturned = linkedTreeMapNode;
        return linkedTreeMapNode;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.next != this.map.h;
    }

    @Override // java.util.Iterator
    public Object next() {
        switch (this.kind) {
            case 1:

                return nextNode().key;
            default:

                return nextEntry();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        LinkedTreeMapNode linkedTreeMapNode = this.lastReturned;
        // remove is allowed once per next; clearing lastReturned below makes a second call throw.
        if (linkedTreeMapNode == null) {
            throw new IllegalStateException();
        }
        LinkedTreeMap linkedTreeMap = this.map;
        linkedTreeMap.c(linkedTreeMapNode, true);
        this.lastReturned = null;
        // Reread after map.c, so that any change that call makes to map.g is not later reported as
        // concurrent modification.
        this.expectedModCount = linkedTreeMap.g;
    }
}
