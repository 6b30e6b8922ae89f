/*
 * Builds a new service on every get, choosing by kind. Kind 0 builds a ContextBoundService from a
 * held Context and a DependencyBundle. Any other kind builds a ComposedService from fixed
 * defaults, a provided dependency and the delegate itself.
 */
package app.core;

import android.content.Context;

public final class ProviderFactory implements ObjectFactory {
    public final int kind;
    public final ObjectSource delegate;
    public final ObjectFactory delegateProvider;

    public ProviderFactory(ObjectFactory objectFactory, ObjectSource objectSource, int i) {
        this.kind = i;
        this.delegateProvider = objectFactory;
        this.delegate = objectSource;
    }

    @Override // app.core.ObjectFactory
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Reads the context from the holder's instance field directly but gets the bundle
                // through get. Both delegates must be InstanceHolder, or a ClassCastException
                // follows.
                return new ContextBoundService((Context) ((InstanceHolder) this.delegateProvider).instance, (DependencyBundle) ((InstanceHolder) this.delegate).get());
            default:
                FlagConfig e = new FlagConfig(1);
                return new ComposedService(e, new CorsErrorHandler(0), DefaultsHolder.DEFAULT, (ProvidedDependency) ((InstanceHolder) this.delegateProvider).get(), this.delegate);
        }
    }
}
