/*
 * Iterates over the array held by an ArrayHolder through java.lang.reflect.Array. This way one
 * iterator handles object arrays and primitive arrays alike, boxing primitive elements. The
 * iterator is read-only and forward-only.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ReflectiveArrayIterator implements Iterator {
    public int currentIndex = 0;
    public final int length;
    public final ArrayHolder source;

    public ReflectiveArrayIterator(ArrayHolder arrayHolder) {
        this.source = arrayHolder;
        // The length is read once. Array.getLength throws IllegalArgumentException if the held
        // object is not an array.
        this.length = Array.getLength(arrayHolder.array);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.currentIndex < this.length;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ArrayHolder holder = this.source;
        int i = this.currentIndex;
        // Advances before reading, so the element at the old index is returned. For a length-2
        // array, calls return indices 0 and 1, and the third call throws.
        this.currentIndex = i + 1;
        return Array.get(holder.array, i);
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Removal is rejected because a Java array cannot shrink.
        throw new UnsupportedOperationException();
    }
}
