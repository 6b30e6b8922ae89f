/*
 * Map key that holds its referent through a reference and keeps the referent's hash fixed from
 * construction.
 */
package app.core;

import java.lang.ref.WeakReference;

public final class WeakKey {

    public final int hash;


    public final WeakReference reference;


    public WeakKey(Object key) {
        reference = new WeakReference(key);
        // Stored at construction, so the hash stays the same after the referent is cleared; a null
        // key throws here.
        hash = key.hashCode();
    }


    public WeakKey(Object key, int weakOrSoft) {
        reference = new NativeBridge(key, null);
        hash = key.hashCode();
    }


    @Override
    public final boolean equals(Object other) {
        final boolean z;
        final Object referrent = reference.get();
        if (other instanceof WeakKey) {
            final Object o2 = ((WeakKey) other).reference.get();
            // Once cleared, a key equals only another cleared key with the same stored hash.
            if (referrent == null) {
                z = o2 == null && hash == ((WeakKey) other).hash;
            } else {
                // While the referent is alive, equality is the referent's own equals against the
                // other key's current referent.
                z = referrent.equals(o2);
            }
        } else {
            z = false;
        }
        return z;
    }


    @Override
    public final int hashCode() {
        return hash;
    }
}
