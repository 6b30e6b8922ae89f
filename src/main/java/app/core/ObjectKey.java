/*
 * Wraps one non-null object as a cache key whose equality and hash follow the wrapped object's
 * own.
 */
package app.core;

import java.security.MessageDigest;

public final class ObjectKey implements CacheKey {
    public final Object value;

    public ObjectKey(Object obj) {
        Preconditions4.checkNotNull(obj, "Argument must not be null");
        this.value = obj;
    }

    /**
     * The digest covers only the object's toString in CacheKey.CHARSET. The wrapped type's
     * toString must therefore tell apart any values that should be cached separately.
     */
    @Override // app.core.CacheKey
    public final void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(this.value.toString().getBytes(CacheKey.CHARSET));
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.value.equals(((ObjectKey) obj).value);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ObjectKey{object=" + this.value + '}';
    }
}
