/*
 * Wraps a factory so its result is built once and then reused. It uses double-checked locking on
 * the volatile instance field, with UNINITIALIZED marking "not built yet", so even a null result
 * stays cached.
 */
package app.core;

public final class DoubleCheckProvider implements BaseListener {
    public static final Object UNINITIALIZED = new Object();
    public volatile ExtraCallback factory;
    public volatile Object instance;

    public static DoubleCheckProvider wrap(ExtraCallback extraCallback) {
        // A provider that is already wrapped is returned as is, so no second layer of locking is
        // added.
        if ((Object) extraCallback instanceof DoubleCheckProvider) {
            return (DoubleCheckProvider) (Object) extraCallback;
        }
        DoubleCheckProvider provider = new DoubleCheckProvider();
        provider.instance = UNINITIALIZED;
        provider.factory = extraCallback;
        return provider;
    }

    @Override // app.core.BaseListener
    public final Object get() {
        Object t2 = this.instance;
        Object obj = UNINITIALIZED;
        if (t2 == obj) {
            synchronized (this) {
                t2 = this.instance;
                if (t2 == obj) {
                    t2 = this.factory.get();
                    Object obj2 = this.instance;
                    // The lock is reentrant, so the factory may call back into get on the same
                    // thread; if that inner call already stored a different value, the cycle is
                    // reported.
                    if (obj2 != obj && obj2 != t2) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj2 + " & " + t2 + ". This is likely due to a circular dependency.");
                    }
                    this.instance = t2;
                    // Dropping the factory lets it be collected once the instance exists.
                    this.factory = null;
                }
            }
        }
        return t2;
    }
}
