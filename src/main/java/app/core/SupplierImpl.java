/*
 * Provider that builds a new ProvidedInstance on every get call, so no instance is shared between
 * calls.
 */
package app.core;

public final class SupplierImpl implements Provider {
    @Override
    public final Object get() {
        return new ProvidedInstance();
    }
}
