/*
 * Weak reference to a cached resource, keyed so the entry can be found again after the referent is
 * collected. The reference is registered with the given queue, so collection enqueues it together
 * with its key and its cacheable flag.
 */
package app.core;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference {
    public final ResourceKey key;
    public final boolean isCacheable;
    public Resource2 resource;

    public ResourceWeakReference(ResourceKey key, CachedResource referent, ReferenceQueue referenceQueue) {
        super(referent, referenceQueue);
        // A null key throws right away rather than leaving an entry that cannot be found later.
        Preconditions4.checkNotNull(key, "Argument must not be null");
        this.key = key;
        // The flag is copied from the referent now, because it cannot be read once the weak
        // referent has been cleared.
        boolean z = referent.isCacheable;
        this.resource = null;
        this.isCacheable = z;
    }
}
